/*
 * Plain data holder for one entry: private fields with a getter and setter each, and no validation
 * or defaults, so every field starts null. LetterAdapter reads getWeiyu_info for the row text and
 * getId for the detail screen.
 */
package zmds.xjhuahu.com.entity;

public class Letter {
    /**
     * Boxed Integer, so it stays null until set; callers converting it must expect that.
     */
    private Integer id;
    private String hanyu_info;
    private String weiyu_info;
    /**
     * Sound ids and numbers are kept as strings; nothing here parses them.
     */
    private String hanyu_sound_id;
    private String hanyu_num;
    private String weiyu_sound_id;
    private String weiyu_num;
    private Integer dr;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getHanyu_info() {
        return hanyu_info;
    }

    public void setHanyu_info(String hanyu_info) {
        this.hanyu_info = hanyu_info;
    }

    /**
     * Shown as the row text in LetterAdapter.
     */
    public String getWeiyu_info() {
        return weiyu_info;
    }

    public void setWeiyu_info(String weiyu_info) {
        this.weiyu_info = weiyu_info;
    }

    public String getHanyu_sound_id() {
        return hanyu_sound_id;
    }

    public void setHanyu_sound_id(String hanyu_sound_id) {
        this.hanyu_sound_id = hanyu_sound_id;
    }

    public String getHanyu_num() {
        return hanyu_num;
    }

    public void setHanyu_num(String hanyu_num) {
        this.hanyu_num = hanyu_num;
    }

    public String getWeiyu_sound_id() {
        return weiyu_sound_id;
    }

    public void setWeiyu_sound_id(String weiyu_sound_id) {
        this.weiyu_sound_id = weiyu_sound_id;
    }

    public String getWeiyu_num() {
        return weiyu_num;
    }

    public void setWeiyu_num(String weiyu_num) {
        this.weiyu_num = weiyu_num;
    }

    public Integer getDr() {
        return dr;
    }

    public void setDr(Integer dr) {
        this.dr = dr;
    }
}
