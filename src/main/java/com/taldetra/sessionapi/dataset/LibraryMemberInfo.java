package com.taldetra.sessionapi.dataset;

import java.util.List;

/**
 * Holds information about a library member.
 */
public interface LibraryMemberInfo {

    /**
     * Gets the library member name.
     *
     * @return A string equal to the requested library member name.
     */
    String getName();

    /**
     * Gets the type of the item that is represented by the library member.
     *
     * @return A member of type LibraryMemberType, with information about the member type.
     */
    LibraryMemberType getType();

    /**
     * Indicates whether the library member is encrypted.
     *
     * @return true if the library member is encrypted.
     */
    boolean isEncrypted();

    /**
     * Gets the list of numeric properties for the library member represented by this object.
     *
     * @return A List of property names, for which the values are numeric.
     */
    List<String> getNumProperties();

    /**
     * Gets the numeric value of the property with the supplied name, if it is a numeric property.
     *
     * @param propertyName The name of the property we want the value for.
     * @return The numeric value of the property, if it is a numeric property, null otherwise.
     */
    Integer getNumProperty(String propertyName);

    /**
     * Gets the list of character properties for the library member represented by this object.
     *
     * @return A List of property names, for which the values are character.
     */
    List<String> getCharProperties();

    /**
     * Gets the character value of the property with the supplied name, if it is a character property.
     *
     * @param propertyName The name of the property we want the value for.
     * @return The character value of the property, if it is a character property, null otherwise.
     */
    String getCharProperty(String propertyName);
}
