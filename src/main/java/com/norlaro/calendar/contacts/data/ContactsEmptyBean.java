/*
 * Carries no state; instances differ only by their class.
 */
package com.norlaro.calendar.contacts.data;

public class ContactsEmptyBean {

    public ContactsEmptyBean() {
    }
}
