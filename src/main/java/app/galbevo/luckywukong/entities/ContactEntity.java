/*
 * One contact channel from the server's info, made of a type and a value. It is Serializable so it
 * can travel inside InfoEntity as an intent extra.
 */
package app.galbevo.luckywukong.entities;

import java.io.Serializable;

public class ContactEntity implements Serializable {

    /**
     * "whatsapp", "wechat" or "facebook".
     */
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
