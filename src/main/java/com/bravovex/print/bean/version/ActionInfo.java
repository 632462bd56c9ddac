package com.bravovex.print.bean.version;

import java.io.Serializable;

/**
 * Action of the launch screen (type, text, id, value, url).
 */
public class ActionInfo implements Serializable {

    private String action_type;
    private String action_text;
    private String action_id;
    private String action_value;
    private String action_url;
}
