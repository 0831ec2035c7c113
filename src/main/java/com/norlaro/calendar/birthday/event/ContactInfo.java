/*
 * Mutable holder for a contact's name and number; userId has no accessor here, so only toString
 * reads it, printing all three fields and showing null fields as the text null.
 */
package com.norlaro.calendar.birthday.event;

public class ContactInfo {
    private String name;
    private String number;
    private String userId;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "MyContacts{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
