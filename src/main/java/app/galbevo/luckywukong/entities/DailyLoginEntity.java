package app.galbevo.luckywukong.entities;

public class DailyLoginEntity {

    private boolean eligible;
    /**
     * What was won, or why nothing was.
     */
    private String message;

    public boolean isEligible() {
        return eligible;
    }

    public String getMessage() {
        return message;
    }
}
