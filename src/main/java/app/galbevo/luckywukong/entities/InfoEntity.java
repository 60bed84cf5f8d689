package app.galbevo.luckywukong.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The server's contact details, FAQ links and marquee notice. Serializable, since it travels to
 * AfterLoginActivity as the "infoEntity" extra.
 */
public class InfoEntity implements Serializable {

    private List<ContactEntity> contacts;
    private FAQEntity faq;
    /**
     * The notice text, in HTML.
     */
    private String marquee;

    public List<ContactEntity> getContacts() {
        return contacts;
    }

    public FAQEntity getFaq() {
        return faq;
    }

    public String getMarquee() {
        return marquee;
    }
}
