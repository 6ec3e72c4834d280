package com.cymevex.app.data;

/**
 * Declares no fields, constants or methods.
 */
public class ShoppingCanst {

}
