package com.garvarix.license4j;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * This class represents a set of features for a license.
 *
 * <p>It looks like a map (string key -> object value)
 * which can get, add and remove key-value pair and in addition contains
 * signature for the license.
 */
public final class License
{
	/** Version of license format. */
	private int formatVersion = 2;
	
	/** List of names of the features in the order they were added. */
	private List featureNames = new Vector();
	
	/** Sign flags of the features, in the order of the feature names. */
	private List featureSignFlags = new Vector();
	
	/** Features of the license. */
	private Hashtable features = new Hashtable();

	/** License's signature in encoded string representation. */
	private String signature;

	/**
	 * Gets feature correspond to specified name.
	 *
	 * @param name feature name
	 * @return feature object which correspond to the <code>name</code>;
	 * <code>null</code> if there is no such </code>name</code>.
	 */
	public Object getFeature ( String name )
	{
		return features.get( name );
	}

	public String getFeatureAsString(String name) {
        try {
            return features.get(name).toString();

        } catch (Exception e) {
            return null;
        }
    }

    /**
	 * Adds new feature to the licence.
	 * <p><em>Note</em> that the feature will be added to signature while signing.
	 * List of all available features can be get from {@link License#getFeatureList getFeatureList}
	 * method. Non-string values are stored in license in serialized
	 * format; strings only if {@link LicenseManager LicenseManager} is set
	 * to serialize strings.
	 *
	 * @param name name of new feature
	 * @param value value of the new feature
	 */
	public void addFeature ( String name, Object value )
	{
		featureNames.add(name);
		// "true" means feature will be signed
		featureSignFlags.add(Boolean.TRUE);
		features.put( name, value );
	}

	/**
	 * Adds new feature to the licence without signing it.
	 * List of all available features can be get from {@link License#getFeatureList getFeatureList}
	 * method. Non-string values are stored in license in serialized
	 * format; strings only if {@link LicenseManager LicenseManager} is set
	 * to serialize strings.
	 *
	 * @param name name of new feature
	 * @param value value of new feature
	 */
	public void addUnsignedFeature ( String name, Object value )
	{
		featureNames.add(name);
		// "false" means feature will not be signed
		featureSignFlags.add(Boolean.FALSE);
		features.put( name, value );
	}

	/**
	 * Removes feature from the license.
	 *
	 * <p><em>Note</em> that it does not affect signature.
	 * To free signature from the removed feature you should re-sign the license.
	 *
	 * @param name name of feature to remove
	 * @return last value associated with specified <code>name</code>.
	 */
	public Object removeFeature ( String name )
	{
		int index = featureNames.indexOf(name);
		if ( index != -1 )
		{
			featureNames.remove(index);
			featureSignFlags.remove(index);
		}
		return features.remove( name );
	}

	/**
	 * Returns list of names of the features at the order they were added.
 	 *
	 * @return {@link List list} of feature names
	 */
	public List getFeatureList()
	{
		return (List)((Vector)featureNames).clone();
	}

	/**
	 * Returns sign flag of the feature (does feature appear in
	 * calculation of signature or not).
	 * @param name name of the feature
	 * @return <code>true</code> if feature appears in signature and
	 * <code>false</code> otherwise;
	 * <code>true</code> if feature doesn't exist
	 */
	boolean isFeatureSigned ( String name )
	{
		int index = featureNames.indexOf(name);
		if ( index != -1 )
		{
			return ((Boolean)featureSignFlags.get(index)).booleanValue();
		}
		return true;
	}

	/**
	 * Returns <code>true</code> if license has
	 * at least one feature that appears in signature.
	 */
	boolean hasSignedFeature()
	{
		for ( int i = 0; i < featureSignFlags.size(); i++ )
			if ( ((Boolean)featureSignFlags.get(i)).booleanValue() )
				return true;
		return false;
	}

	/**
	 * Returns flags of features that appear in signature calculation.
	 */
	List getSignFlags()
	{
		return featureSignFlags;
	}

	/**
	 * Sets flags of features that appear in calculation of signature.
	 */
	void setSignFlags ( List signFlags )
	{
		this.featureSignFlags = signFlags;
	}

	/**
	 * Returns signature of the license.
	 */
	String getSignature()
	{
		return signature;
	}

	/**
	 * Sets signature of the license.
	 */
	void setSignature ( String signature )
	{
		this.signature = signature;
	}

	/**
	 * Returns version of license format.
	 * <p><em>Note</em>: format version for newly created license is 2;
	 * licenses read without a sign code get version 1.
	 */
	int getFormatVersion()
	{
		return formatVersion;
	}

	/**
	 * Sets format version for this license.
	 */
	void setFormatVersion ( int formatVersion )
	{
		this.formatVersion = formatVersion;
	}

}
