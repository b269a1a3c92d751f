/*
 * Single-method contract that turns an origin object into a target-type model.
 */
package com.ixroren.util.model;

public interface ModelConverter<O, T> {

    T convert(O origin);
}
