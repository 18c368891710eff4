/*
 * Holds a named set of property mappings for a data provider, along with its IDToMany mappings, an
 * optional update mapping and read resolvers. Replacing the property mappings recomputes the
 * cached id mapping. Setting either mapping array re-runs a check that no IDToMany table name
 * equals a property mapping name, ignoring case. readResolve passes a PropertyConsumer to each
 * registered resolver in turn.
 */
package com.solterio.dbconnect;

import com.solterio.dbconnect.mappings.IDToManyPropertyMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.UpdateMapping;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyConsumer;

import java.io.Serializable;

public class PropertyMappingList implements Serializable {

	/**
	 * All fields are transient, so Java serialization writes none of them.
	 */
	private transient String name = null;
	private transient PropertyMapping[] propertyMappings = null;
	private transient IDToManyPropertyMapping[] idToManyPropertyMappings = null;
	private transient UpdateMapping updateMapping = null;
	private transient Resolver[] readResolvers = new Resolver[0];

	private transient PropertyMapping idMapping = null;
	private transient boolean canHaveNullProperties = true;

	public PropertyMappingList() {

		// The default list is named "null" and has empty mapping arrays.
		this("null", new PropertyMapping[0], new IDToManyPropertyMapping[0], null);
	}

	public PropertyMappingList(String name, PropertyMapping[] propertyMappings) {

		// The null array becomes an empty array in setIDToManyPropertyMappings.
		this(name, propertyMappings, (IDToManyPropertyMapping[]) null, null);
	}

	public PropertyMappingList(String name, PropertyMapping[] propertyMappings, IDToManyPropertyMapping idToManyMapping, UpdateMapping updateMapping) {

		this(name, propertyMappings, idToManyMapping != null ? new IDToManyPropertyMapping[] {idToManyMapping} : null, updateMapping);
	}

	private PropertyMappingList(String name, PropertyMapping[] propertyMappings,
							  IDToManyPropertyMapping[] idToManyPropertyMappings, UpdateMapping updateMapping) {

		// setPropertyMappings runs before setIDToManyPropertyMappings, so its validation sees no
		// IDToMany mappings yet; the validateTableNames call below covers both arrays.
		setName(name);
		setPropertyMappings(propertyMappings);
		setIDToManyPropertyMappings(idToManyPropertyMappings);
		setUpdateMapping(updateMapping);

		validateTableNames();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// A null name is stored as the string "null", so getName never returns null.
		this.name = name != null ? name : "null";
	}

	public boolean isCanHaveNullProperties() {
		return canHaveNullProperties;
	}

	public void setCanHaveNullProperties(boolean canHaveNullProperties) {
		this.canHaveNullProperties = canHaveNullProperties;
	}

	public PropertyMapping[] getPropertyMappings() {
		return propertyMappings;
	}

	public void setPropertyMappings(PropertyMapping[] propertyMappings) {
		// Unlike the IDToMany array, a null property mapping array is rejected.
		if (propertyMappings == null)
			throw new NullPointerException();

		this.propertyMappings = propertyMappings;

		// The cached id mapping is the first mapping of type MTYPE_ID, or null if there is none.
		idMapping = getMappingOfType(PropertyMapping.MTYPE_ID);

		validateTableNames();
	}

	public IDToManyPropertyMapping[] getIDToManyPropertyMappings() {
		return idToManyPropertyMappings;
	}

	public void setIDToManyPropertyMappings(IDToManyPropertyMapping[] idToManyPropertyMappings) {
		// Null is stored as an empty array, so callers can loop over the result without a null
		// check.
		this.idToManyPropertyMappings =  idToManyPropertyMappings != null ? idToManyPropertyMappings : new IDToManyPropertyMapping[0];

		validateTableNames();
	}

	public UpdateMapping getUpdateMapping() {
		return updateMapping;
	}

	public void setUpdateMapping(UpdateMapping updateMapping) {
		this.updateMapping = updateMapping;
	}

	/**
	 * Resolvers run in the order of the array, each getting the same consumer.
	 */
	public void readResolve(PropertyConsumer propertyConsumer) {
		for (int i = 0; i < readResolvers.length; i++) {
			Resolver resolver = readResolvers[i];

			resolver.resolve(propertyConsumer);
		}
	}

	public void addReadResolver(Resolver readResolver) {
		readResolvers = (Resolver[]) MigUtil.addToArray(readResolvers, readResolver, Integer.MAX_VALUE);
	}

	public boolean removeReadResolver(Resolver readResolver) {
		int prevNoOfReadResolvers = readResolvers.length;
		readResolvers = (Resolver[]) MigUtil.removeFromArray(readResolvers, readResolver, true);

		// True only when the array length changed, meaning something was removed.
		return prevNoOfReadResolvers != readResolvers.length;
	}

	public void setReadResolvers(Resolver[] readResolvers) {
		// A null argument clears the resolvers by storing an empty array.
		this.readResolvers = readResolvers != null ? readResolvers : new Resolver[0];
	}

	public Resolver[] getReadResolvers()
	{
		return readResolvers;
	}

	public PropertyMapping getIDMapping() {
		return idMapping;
	}

	/**
	 * Returns the first match in array order; later mappings of the same type are never returned.
	 */
	public PropertyMapping getMappingOfType(int type) {

		for (int i = 0; i < propertyMappings.length; i++) {
			PropertyMapping pm = propertyMappings[i];

			if (pm.getMappingType() == type)
				return pm;
		}

		return null;
	}

	/**
	 * Returns -1 when no mapping has the type.
	 */
	public int getIndexOfType(int type) {

		for (int i = 0; i < propertyMappings.length; i++) {
			if (propertyMappings[i].getMappingType() == type)
				return i;
		}

		return -1;
	}

	/**
	 * Throws IllegalArgumentException when an IDToMany table name equals any property mapping
	 * name, ignoring case; for example, table "Tags" against a column mapping named "TAGS" throws.
	 * Does nothing while either array is null.
	 */
	private void validateTableNames()
	{
		// Validate IDToMany table naming.
		if ((propertyMappings != null) && (idToManyPropertyMappings != null))
		{
			for (int k = 0; k < idToManyPropertyMappings.length; k++)
			{
				String idToManyTableName = idToManyPropertyMappings[k].getTableName();

				for (int j = 0; j < propertyMappings.length; j++)
				{
					if (idToManyTableName.equalsIgnoreCase(propertyMappings[j].getName()))
					{
						throw new IllegalArgumentException("A table name for an IDToManyMapping can not be same as a column name. Name: " + propertyMappings[j].getName());
					}
				}
			}
		}
	}
}
