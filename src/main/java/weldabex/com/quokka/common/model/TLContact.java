/*
 * Holds a contact's name and phone in public fields.
 */
package weldabex.com.quokka.common.model;

/**
 * A phone-book contact.
 */
public class TLContact extends TLSerializableObject {

    public String name;

    public String phone;

    public TLContact() {
    }

    public TLContact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    /**
     * Joins name and phone with a colon; a null field prints as "null".
     */
    @Override
    public String toString() {
        return name + ":" + phone;
    }
}
