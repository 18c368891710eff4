/*
 * Converts an array property to a single delimited string and back, with the element class fixed
 * at construction. Writing joins String.valueOf of each element; reading splits the string and
 * calls the element class's String constructor, looked up once and kept in a field.
 */
package com.solterio.dbconnect.mappings;

import com.solterio.util.MigUtil;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/** Stores an array as a delimited string. Elements are recreated with the String constructor of the element type.
 */
public class StringArrayMapping extends PropertyKeyMapping {

    private final transient Class iDClassType;
    private final transient char delimiter;
    /**
     * Found in the constructor so a class without a String constructor fails at creation rather
     * than on first read.
     */
    private final transient Constructor stringConstructor;

    static {
        IOUtil.setDelegate(StringArrayMapping.class, new DefaultPersistenceDelegate(new String[]{"name", "propertyKey", "IDClassType", "delimiter"}));
    }

    /**
     * @param columnName The name of the column to store the property to/from.
     * @param key The key of the property to store/retrieve.
     * @param delimiter The delimiter to the array element in the database.
     * @param iDClassType Call with eg. String.class if you want the array of String's.
     */
    public StringArrayMapping(String columnName, PropertyKey key, Class iDClassType, char delimiter) {
        super(columnName, MTYPE_GENERIC, PRE_DEF_ARRAY, key);
        this.iDClassType = iDClassType;
        this.delimiter = delimiter;
        this.stringConstructor = findStringConstructor(iDClassType);
    }

    public Class getIDClassType() {
        return iDClassType;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public Object getColumnValueToStorage(PropertyConsumer pc) {
        Object[] arr = (Object[])pc.getProperty(getPropertyKey());

        // Null and empty arrays are both stored as an empty string, which
        // setPropertyValueFromStorage reads back as a null property.
        if (arr == null || arr.length == 0)
            return "";

        StringBuffer sb = new StringBuffer(arr.length * 16);
        for (int i = 0; i < arr.length; i++) {

            if (i != 0) sb.append(delimiter);

            // Null elements become the text null, which the reader turns back into null; an
            // element whose text contains the delimiter is rejected, since it could not be split
            // back, e.g. a;b with delimiter ;.
            String iDStr = String.valueOf(arr[i]);
            if (iDStr.indexOf(delimiter) != -1) {
                throw new IllegalArgumentException("Array object: '" + iDStr + "' contains the delimiter: " + delimiter);
            }

            sb.append(iDStr);
        }

        return sb.toString();
    }

    public void setPropertyValueFromStorage(Object value, PropertyConsumer pc) {
        String values = value != null ? value.toString() : "";

        // A null column value is treated as an empty string, giving no tokens.
        String[] iDStrs = values != null & values.length() > 0 ? MigUtil.toTokens(values, delimiter) : null;

        try {
            Object[] arr;
            if (iDStrs != null && iDStrs.length > 0) {

                arr = (Object[])Array.newInstance(iDClassType, iDStrs.length);
                for (int i = 0; i < iDStrs.length; i++) {
                    String id = iDStrs[i];
                    // An element whose text is the word null is also read back as null.
                    arr[i] = id.equals("null") ? null : stringConstructor.newInstance(id);
                }

                pc.setPropertySilent(getPropertyKey(), arr, Boolean.FALSE);
            } else {
                pc.setPropertySilent(getPropertyKey(), null, Boolean.FALSE);
            }
        }catch(Exception ex) {
            // Any failure while rebuilding, such as a constructor exception, is printed and the
            // property is left unchanged.
            ex.printStackTrace();
        }

    }

    private static Constructor findStringConstructor(Class iDClassType) {

        Constructor c = null;
        try {
            c = iDClassType.getConstructor(new Class[]{String.class});
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(iDClassType.toString() + " has no String constructor!");
        }

        return c;
    }
}
