// Stand-in for the Meicam video SDK (a renderer, not served): the base of its objects, which keep
// attachments by key.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsObject {
    private final Map<String, Object> attachments = new HashMap<>();
    private final Map<String, String> templateAttachments = new HashMap<>();

    public void setAttachment(String key, Object value) {
        attachments.put(key, value);
    }

    public Object getAttachment(String key) {
        return attachments.get(key);
    }

    public void setTemplateAttachment(String key, String value) {
        templateAttachments.put(key, value);
    }

    public String getTemplateAttachment(String key) {
        return templateAttachments.get(key);
    }
}
