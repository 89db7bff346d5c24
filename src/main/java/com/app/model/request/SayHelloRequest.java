/*
 * Carries a user id and an integer greeting type for a say-hello request; the constructor sets
 * both and the setters can change either afterwards.
 */
package com.app.model.request;

public class SayHelloRequest {


    private String uid;
    private int sayHelloType;

    
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public int getSayHelloType() {
        return sayHelloType;
    }
    public void setSayHelloType(int sayHelloType) {
        this.sayHelloType = sayHelloType;
    }


    
    
    public SayHelloRequest(String uid, int sayHelloType) {
        this.uid = uid;
        this.sayHelloType = sayHelloType;
    }
}
