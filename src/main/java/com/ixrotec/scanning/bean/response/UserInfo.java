/*
 * Holds one user's profile and account values as plain fields on top of BaseEntity, each read and
 * written by a matching getter and setter with no checks or conversions. Numbers are ints and text
 * is Strings, so the object keeps exactly what the caller or a deserializer puts in.
 */
package com.ixrotec.scanning.bean.response;

import com.ixrotec.base.framework.BaseEntity;

public class UserInfo extends BaseEntity{

    /**
     * Every int field defaults to 0, so an object built without a value for one of them reads 0
     * and cannot be told apart from a real 0.
     */
    private int age;
    private int factherInvatitionCode;
    private int gender;
    private int goldcoinNumber;
    private int gradeId;
    private int height;
    private int invatitionCode;
    /**
     * isNew is stored as an int rather than a boolean, so its getter returns whatever number was
     * set.
     */
    private int isNew;
    /**
     * String fields stay null when never set.
     */
    private String name;
    private String phone;
    private int roleId;
    private int targetStepNumber;
    private String userUuid;
    private int weight;
    private String weixinOpenid;

    /**
     * createTime is kept as a String and never parsed here, so no date format is enforced.
     */
    private String createTime;

    /**
     * None of the setters check range or sign, so negative ages, heights or weights pass through
     * unchanged.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getFactherInvatitionCode() {
        return factherInvatitionCode;
    }

    public void setFactherInvatitionCode(int factherInvatitionCode) {
        this.factherInvatitionCode = factherInvatitionCode;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGoldcoinNumber() {
        return goldcoinNumber;
    }

    public void setGoldcoinNumber(int goldcoinNumber) {
        this.goldcoinNumber = goldcoinNumber;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getInvatitionCode() {
        return invatitionCode;
    }

    public void setInvatitionCode(int invatitionCode) {
        this.invatitionCode = invatitionCode;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getTargetStepNumber() {
        return targetStepNumber;
    }

    public void setTargetStepNumber(int targetStepNumber) {
        this.targetStepNumber = targetStepNumber;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getWeixinOpenid() {
        return weixinOpenid;
    }

    public void setWeixinOpenid(String weixinOpenid) {
        this.weixinOpenid = weixinOpenid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
