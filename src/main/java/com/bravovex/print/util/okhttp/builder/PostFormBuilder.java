/*
 * Collects url, tag, headers, form params and file parts for a POST and hands them to
 * PostFormRequest. PostFormRequest picks a urlencoded form body when no file was added, and
 * multipart otherwise.
 */
package com.bravovex.print.util.okhttp.builder;

import com.bravovex.print.util.okhttp.request.PostFormRequest;
import com.bravovex.print.util.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST with form fields; with any file added it goes as multipart/form-data.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {

    /**
     * Files are kept in the order they were added, which becomes the order of the file parts after
     * the form fields.
     */
    private final List<FileInput> files = new ArrayList<FileInput>();

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, headers, files).build();
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * A LinkedHashMap is created on first use so fields keep their insertion order; a repeated key
     * replaces the earlier value.
     */
    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    public static class FileInput {
        public final String key;
        public final String filename;
        public final File file;

        public FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
