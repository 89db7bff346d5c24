/*
 * Serializable base profile of a member: id, nickname, age, gender, several details held as
 * strings, an area, an image, a monologue and two booleans. Id, nickname, area, image, monologue
 * and both booleans have setters, while age, gender and the string details have getters only.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 用户基本数据（列表、信箱、消息中的会员）
 */
public class UserBase implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized copies be read back after compatible changes to the
     * class; changing it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = -2346181380392283905L;

    private String id;
    private String nickName;
    private int age;
    private int gender;  // 0:男 1:女
    /**
     * Height, weight, income, diploma and marital status are strings, so no numeric range is
     * enforced here.
     */
    private String height;
    private String weight;
    private String income;
    private String diploma;
    private String maritalStatus;
    private Area area;
    private Image image;
    private String monologue;
    /**
     * The fields keep the is prefix while the accessors are isSayHello/setSayHello and
     * isBlack/setBlack; Java serialization records the field names isSayHello and isBlack.
     */
    private boolean isSayHello;
    private boolean isBlack;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getIncome() {
        return income;
    }

    public String getDiploma() {
        return diploma;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public boolean isSayHello() {
        return isSayHello;
    }

    public void setSayHello(boolean isSayHello) {
        this.isSayHello = isSayHello;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean isBlack) {
        this.isBlack = isBlack;
    }
}
