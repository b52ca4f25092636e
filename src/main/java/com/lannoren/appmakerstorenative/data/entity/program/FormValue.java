package com.lannoren.appmakerstorenative.data.entity.program;

/**
 * A value entered in a programme form, as text.
 */
public class FormValue {
    public String value;
}
