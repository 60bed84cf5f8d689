/*
 * Holds the FAQ page for each language as a Page of title and URL. A language the server sent no
 * page for stays null.
 */
package app.galbevo.luckywukong.entities;

import java.io.Serializable;

/**
 * The FAQ page in each language that the server has one for.
 */
public class FAQEntity implements Serializable {

    private Page en;
    private Page ms;
    private Page zh;

    public Page getEn() {
        return en;
    }

    public Page getMs() {
        return ms;
    }

    public Page getZh() {
        return zh;
    }

    /**
     * Page is Serializable as well, so a whole FAQEntity can be serialized inside InfoEntity.
     */
    public static class Page implements Serializable {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
