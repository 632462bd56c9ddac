/*
 * Read-only holder for the three string params of a free-product call, login_uid, type and ident,
 * with no setters.
 */
package com.bravovex.print.bean.product;

/**
 * Params of the H5 bridge's free-product call.
 */
public class FreeProductParams {

    private String login_uid;
    private String type;
    private String ident;

    public String getLogin_uid() {
        return login_uid;
    }

    public String getType() {
        return type;
    }

    public String getIdent() {
        return ident;
    }
}
