/*
 * Converts between Google Calendar event entries and property maps keyed by mapping names, and
 * records which of those mappings are enabled. Each optional mapping field holds a mapping when
 * enabled and null when disabled. Every setter that changes the set of mappings drops the cached
 * PropertyMappingList, which getMappingList rebuilds on demand. entryToMap reads an entry into a
 * map, and stored extended properties override the mapped values. applyMapToEntry writes a map
 * back onto an entry and changes only the fields whose mapping name is present as a key.
 */
package com.solterio.google;

import com.google.gdata.data.Category;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.Person;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.TextContent;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.calendar.EventWho;
import com.google.gdata.data.calendar.WebContent;
import com.google.gdata.data.extensions.BaseEventEntry;
import com.google.gdata.data.extensions.ExtendedProperty;
import com.google.gdata.data.extensions.OriginalEvent;
import com.google.gdata.data.extensions.RecurrenceException;
import com.google.gdata.data.extensions.Reminder;
import com.google.gdata.data.extensions.When;
import com.google.gdata.data.extensions.Where;
import com.google.gdata.data.extensions.Who;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.recurrence.CompositeRecurrence;
import com.solterio.calendar.activity.recurrence.Recurrence;
import com.solterio.dbconnect.PropertyMappingList;
import com.solterio.dbconnect.mappings.IDMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.VersionMapping;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.DateRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ConvertPrefs
{
	/**
	 * Each key pairs a "_gcal" name with the value type stored under it; the array types match the
	 * casts done in applyMapToEntry.
	 */
	public static final PropertyKey PUBLISHED_KEY = PropertyKey.getKey("published_gcal", DateTime.class);
	public static final PropertyKey PARTISIPANTS_KEY = PropertyKey.getKey("participants_gcal", Who[].class);
	public static final PropertyKey PARTISIPANTS_SEND_EMAIL_KEY = PropertyKey.getKey("participants_send_email_gcal", Boolean.class);
	public static final PropertyKey VISIBILITY_KEY = PropertyKey.getKey("visibility_gcal", BaseEventEntry.Visibility.class);
	public static final PropertyKey TRANSPARENCY_KEY = PropertyKey.getKey("transparency_gcal", BaseEventEntry.Transparency.class);
	public static final PropertyKey LOCATIONS_KEY = PropertyKey.getKey("locations_gcal", Where[].class);
	public static final PropertyKey CONTRIBUTORS_KEY = PropertyKey.getKey("contributors_gcal", Person[].class);
	public static final PropertyKey AUTHORS_KEY = PropertyKey.getKey("authors_gcal", Person[].class);
	public static final PropertyKey REMINDERS_KEY = PropertyKey.getKey("reminders_gcal", Reminder[].class);
	public static final PropertyKey GOOGLE_CATEGORIES_KEY = PropertyKey.getKey("google_categories_gcal", Category[].class);
	public static final PropertyKey PARENT_GOOGLE_ID_KEY = PropertyKey.getKey("parent_google_id_gcal", String.class);
	public static final PropertyKey GOOGLE_ID_KEY = PropertyKey.getKey("google_id_gcal", String.class);
	public static final PropertyKey WEB_CONTENT_KEY = PropertyKey.getKey("web_content_gcal", WebContent.class);
	/**
	 * Used only to build statusMapping, whose name is how status values are looked up in both
	 * directions.
	 */
	private static final PropertyKey STATUS_KEY = PropertyKey.getKey("status_gcal", BaseEventEntry.EventStatus.class);


	/**
	 * These six mappings are assigned once in the instance initializer and are always part of the
	 * built mapping list; they cannot be switched off.
	 */
	private final PropertyMapping idMapping;
	private final UnaffectedKeyMapping googleIdMapping;
	private final PropertyMapping whenDateRangeMapping;
	private final PropertyMapping updatedMapping;
	private final GoogleStatusMapping statusMapping;
	private final PropertyMapping versionMapping;
	/**
	 * Optional mappings: a non-null value means enabled, and each getMapXxx getter simply tests
	 * for null.
	 */
	private PropertyMapping summaryMapping;
	private PropertyMapping descriptionMapping;
	private PropertyMapping recurrenceMapping;
	private PropertyMapping authorsMapping;
	private PropertyMapping contributorsMapping;
	private PropertyMapping locationsMapping;
	private PropertyMapping participantsMapping;
	private PropertyMapping participantsSendEmailMapping;
	private PropertyMapping googleCategoriesMapping;
	private PropertyMapping remindersMapping;
	private PropertyMapping publishedMapping;
	private PropertyMapping parentGoogleIdMapping;
	private PropertyMapping webContentMapping;
	private PropertyMapping visibilityMapping;
	private PropertyMapping transparencyMapping;

	/**
	 * May be set to null through setMigCategoryMapping; the null is then dropped from the mapping
	 * list, and applyMapToEntry treats the category value as absent.
	 */
	private MigCategoryMapping migCategoryMapping;
	/**
	 * Elements must be GooglePropertyMapping instances, because applyMapToEntry casts each one,
	 * and PropertyMapping instances, because buildMappingList stores them in a PropertyMapping
	 * array.
	 */
	private final ArrayList customMappings = new ArrayList(4);

	/**
	 * Lazily built cache; null means stale, and every method that changes a mapping resets it.
	 */
	private PropertyMappingList mappingList = null;

	// Marks a value that is not present in the property map
	private static final Object UNSET_VALUE = new Object();


	{
		// Runs before every constructor body, so the fixed mappings exist before any setter or
		// getMappingList call.
		idMapping = new IDMapping("id_gcal", PropertyMapping.STRING, AbstractActivity.PROP_ID_OBJECT);
		googleIdMapping = new UnaffectedKeyMapping(GOOGLE_ID_KEY);
		whenDateRangeMapping = new WhenDateRangeMapping();
		updatedMapping = new UpdatedMapping();
		statusMapping = new GoogleStatusMapping(STATUS_KEY);
		versionMapping = new VersionMapping("version_gcal");
	}


	/**
	 * Constructs the default Google mapping instance.
	 */
	public ConvertPrefs()
	{
		
		// The fields start out null, so each setMapXxx(true) call differs from the current state
		// and installs a fresh mapping.
		setMapSummary(true);
		setMapDescription(true);
		setMapRecurrence(true);
		setMapAuthors(true);
		setMapContributors(true);
		setMapLocations(true);
		setMapParticipants(true);
		setMapParticipantsSendEmail(true);
		setMapGoogleCategories(true);
		setMapReminders(true);
		setMapPublished(true);
		setMapParentGoogleID(true);
		setMapWebContent(true);
		setMapVisibility(true);
		setMapTransparency(true);
		// Passes String.class and ',' to the category mapping; replace it later with
		// setMigCategoryMapping.
		setMigCategoryMapping(new MigCategoryMapping(String.class, ','));
	}

	UnaffectedKeyMapping getGoogleIdMapping() {
		return googleIdMapping;
	}

	/**
	 * Copies the elements, so later changes to the caller's list have no effect here; passing null
	 * leaves no custom mappings.
	 */
	public void setCustomMappings(ArrayList customMappings) {
		this.customMappings.clear();
		if (customMappings != null)
			this.customMappings.addAll(customMappings);
		mappingList = null;
	}

	/**
	 * Returns a copy; changing it does not change the mappings or the cache.
	 */
	public List getCustomMappings() {
		return new ArrayList(customMappings);
	}

	/**
	 * Duplicates are not checked, so adding the same mapping twice puts it into the list twice.
	 */
	public void addCustomMapping(GooglePropertyMapping m) {
		if (m == null)
			throw new IllegalArgumentException("Mapping is null!");

		customMappings.add(m);
		mappingList = null; // Clear cached mapping
	}

	/**
	 * Removes only the first equal element; the cache is reset even when nothing was removed.
	 */
	public boolean removeCustomMapping(GooglePropertyMapping m) {
		boolean removed = customMappings.remove(m);
		mappingList = null; // Clear cached mapping

		return removed;
	}

	/**
	 * Acts only when the state changes, so calling setMapSummary(true) twice keeps the same
	 * mapping instance and the cached list; disabling and re-enabling creates a new instance.
	 */
	public void setMapSummary(boolean b) {
		if (b != getMapSummary()) {
			summaryMapping = b ? new GcalKeyMapping(AbstractActivity.PROP_SUMMARY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapSummary() {
		return summaryMapping != null;
	}

	public void setMapDescription(boolean b) {
		if (b != getMapDescription()) {
			descriptionMapping = b ? new GcalKeyMapping(AbstractActivity.PROP_DESCRIPTION) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapDescription() {
		return descriptionMapping != null;
	}

	public void setMapRecurrence(boolean b) {
		if (b != getMapRecurrence()) {
			recurrenceMapping = b ? new GcalKeyMapping(AbstractActivity.PROP_RECURRENCE) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapRecurrence() {
		return recurrenceMapping != null;
	}

	public void setMapAuthors(boolean b) {
		if (b != getMapAuthors()) {
			authorsMapping = b ? new GcalKeyMapping(AUTHORS_KEY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapAuthors() {
		return authorsMapping != null;
	}

	public void setMapContributors(boolean b) {
		if (b != getMapContributors()) {
			contributorsMapping = b ? new GcalKeyMapping(CONTRIBUTORS_KEY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapContributors() {
		return contributorsMapping != null;
	}

	public void setMapLocations(boolean b) {
		if (b != getMapLocations()) {
			locationsMapping = b ? new GcalKeyMapping(LOCATIONS_KEY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapLocations() {
		return locationsMapping != null;
	}

	public void setMapParticipants(boolean b) {
		if (b != getMapParticipants()) {
			participantsMapping = b ? new GcalKeyMapping(PARTISIPANTS_KEY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapParticipants() {
		return participantsMapping != null;
	}

	public void setMapParticipantsSendEmail(boolean b) {
		if (b != getMapParticipantsSendEmail()) {
			participantsSendEmailMapping = b ? new GcalKeyMapping(PARTISIPANTS_SEND_EMAIL_KEY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapParticipantsSendEmail() {
		return participantsSendEmailMapping != null;
	}

	public void setMapGoogleCategories(boolean b) {
		if (b != getMapGoogleCategories()) {
			googleCategoriesMapping = b ? new GcalKeyMapping(GOOGLE_CATEGORIES_KEY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapGoogleCategories() {
		return googleCategoriesMapping != null;
	}

	public void setMapReminders(boolean b) {
		if (b != getMapReminders()) {
			remindersMapping = b ? new GcalKeyMapping(REMINDERS_KEY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapReminders() {
		return remindersMapping != null;
	}

	public void setMapPublished(boolean b) {
		if (b != getMapPublished()) {
			publishedMapping = b ? new GcalKeyMapping(PUBLISHED_KEY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapPublished() {
		return publishedMapping != null;
	}

	public void setMapParentGoogleID(boolean b) {
		if (b != getMapParentGoogleID()) {
			parentGoogleIdMapping = b ? new GcalKeyMapping(PARENT_GOOGLE_ID_KEY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapParentGoogleID() {
		return parentGoogleIdMapping != null;
	}

	public void setMapWebContent(boolean b) {
		if (b != getMapWebContent()) {
			webContentMapping = b ? new GcalKeyMapping(WEB_CONTENT_KEY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapWebContent() {
		return webContentMapping != null;
	}

	public void setMapVisibility(boolean b) {
		if (b != getMapVisibility()) {
			visibilityMapping = b ? new GcalKeyMapping(VISIBILITY_KEY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapVisibility() {
		return visibilityMapping != null;
	}

	public void setMapTransparency(boolean b) {
		if (b != getMapTransparency()) {
			transparencyMapping = b ? new GcalKeyMapping(TRANSPARENCY_KEY) : null;
			mappingList = null; // Clear cached mapping
		}
	}

	public boolean getMapTransparency() {
		return transparencyMapping != null;
	}

	/**
	 * No null check; null disables the category mapping.
	 */
	public void setMigCategoryMapping(MigCategoryMapping migCategoryMapping) {
		this.migCategoryMapping = migCategoryMapping;
		mappingList = null; // Clear cached mapping
	}

	public MigCategoryMapping getMigCategoryMapping() {
		return migCategoryMapping;
	}

	/**
	 * Built on the first call after any change; the same instance is returned until a setter
	 * resets the cache.
	 */
	PropertyMappingList getMappingList() {
		if (mappingList == null)
			mappingList = buildMappingList();

		return mappingList;
	}

	private PropertyMappingList buildMappingList() {

		LinkedList l = new LinkedList();

		// Array order fixes the order inside the PropertyMappingList. There are 21 slots: with the
		// defaults none is null, and with summary disabled one slot is null and is dropped,
		// leaving 20 before the custom mappings.
		l.addAll(Arrays.asList(new PropertyMapping[] { idMapping, googleIdMapping, whenDateRangeMapping,
				summaryMapping, descriptionMapping, versionMapping, updatedMapping, recurrenceMapping,
				googleCategoriesMapping, statusMapping, authorsMapping, contributorsMapping, locationsMapping,
				participantsMapping, participantsSendEmailMapping, parentGoogleIdMapping, migCategoryMapping,
				remindersMapping,
				webContentMapping, visibilityMapping, transparencyMapping }));
		// Custom mappings follow the built-in ones. addCustomMapping rejects null, but
		// setCustomMappings can bring nulls in; the loop below removes them.
		l.addAll(customMappings);



		// Drop the disabled (null) mappings
		Iterator it = l.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o == null)
				it.remove();
		}

		// A custom element that is not a PropertyMapping makes this typed toArray throw
		// ArrayStoreException.
		PropertyMappingList mappingList = new PropertyMappingList("google_mappings", (PropertyMapping[]) l.toArray(new PropertyMapping[l.size()]));

		mappingList.setCanHaveNullProperties(true);

		return mappingList;
	}

	/**
	 * Builds a map out of the entry parameter, applying all mappings defined in this ConvertPrefs instance.
	 *
	 * If lastMap holds a recurrence, the original start time of the entry is added to it as an excluded range.
	 * Returns null if the entry has the deleted status, else the completed map.
	 */
	HashMap entryToMapSkippingDeleted(CalendarEventEntry entry, HashMap lastMap) {

		// The map is built first, because the deleted check below reads the status from it.
		HashMap map = entryToMap(entry);

		// entryToMap ends by copying extended properties over the mapped values, so an extended
		// property named like the status mapping would replace the entry's real status here.
		Object status = map.get(statusMapping.getName());

		// Precondition: lastMap must be non-null while recurrence mapping is enabled. When it
		// holds a recurrence, the entry must carry an OriginalEvent, because getOriginalEvent() is
		// dereferenced without a check.
		if (recurrenceMapping != null) {
			CompositeRecurrence cr = (CompositeRecurrence) lastMap.get(recurrenceMapping.getName());
			if (cr != null) {
				com.solterio.util.dates.DateRangeI originalRecurrenceTime = GoogleUtil.fromWhen(entry.getOriginalEvent().getOriginalStartTime());

				// Mutates the recurrence object stored in lastMap in place. This happens before
				// the deleted check, so even a deleted instance excludes its original time from
				// the series.
				cr.addExcludingRange(originalRecurrenceTime);
			}
		}

		// A missing status (null) never equals the deleted value, so entries without a status are
		// returned.
		return statusMapping.getStatusDeletedValue().equals(status) ? null : map;
	}

	HashMap entryToMap(CalendarEventEntry entry) {

		HashMap result = new HashMap(8);

		// Start with getting a map of all the extension properties
		HashMap extendedProperties = getExtendedProperties(entry);

		// parseRecurrence fills this range as an output argument; getWhen falls back to it when
		// the entry has no explicit times.
		DateRange dateRangeFromRecurrence = null;
		if (recurrenceMapping != null && entry.getRecurrence() != null) {
			dateRangeFromRecurrence = new DateRange();
			CompositeRecurrence r = GoogleUtil.parseRecurrence(entry.getRecurrence().getValue(), dateRangeFromRecurrence);

			// Each recurrence exception's linked entry must be present; every When on it is
			// removed from the parsed recurrence as an excluded range.
			for (Iterator iterator = entry.getRecurrenceException().iterator(); iterator.hasNext();) {
				RecurrenceException recurrenceException = (RecurrenceException) iterator.next();
				List exceptionWhen = recurrenceException.getEntryLink().getEntry().getRepeatingExtension(When.class);

				for (Iterator iterator1 = exceptionWhen.iterator(); iterator1.hasNext();) {
					When when = (When) iterator1.next();

					r.addExcludingRange(GoogleUtil.fromWhen(when));
				}
			}

			result.put(recurrenceMapping.getName(), r);
		}

		// The id extended property is removed from extendedProperties so that the putAll at the
		// end cannot overwrite the stripped value with the raw one.
		String idKey = idMapping.getName();
		String lastPathSegment = GoogleUtil.lastPathSegment(entry.getId());
		if (extendedProperties.containsKey(idKey)) {     // If an id prop is found, use that, else use the last path segment of the entry id
			Object prop = extendedProperties.remove(idMapping.getName());
			result.put(idKey, GoogleUtil.lastPathSegment((String) prop));
		} else
			result.put(idKey, lastPathSegment);

		// Always add the google id (same as above)
		result.put(googleIdMapping.getName(), lastPathSegment);

		// Version and updated are filled from the same getUpdated() value, under two different
		// names.
		if (versionMapping != null)
			result.put(versionMapping.getName(), GoogleUtil.toMillis(entry.getUpdated(), null));

		// Left out when the entry has no status, which entryToMapSkippingDeleted then reads as
		// null.
		if (statusMapping != null && entry.getStatus() != null)
			result.put(statusMapping.getName(), entry.getStatus());

		if (whenDateRangeMapping != null)
			result.put(whenDateRangeMapping.getName(), getWhen(entry, dateRangeFromRecurrence));

		if (updatedMapping != null)
			result.put(updatedMapping.getName(), GoogleUtil.toMillis(entry.getUpdated(), null));

		// Empty lists are stored as null rather than empty arrays. The key is still present, so
		// applyMapToEntry reading this map back clears the list instead of leaving it untouched.
		if (authorsMapping != null) {
			Person[] value = entry.getAuthors().toArray(new Person[entry.getAuthors().size()]);
			result.put(authorsMapping.getName(), value.length > 0 ? value : null);
		}

		if (contributorsMapping != null) {
			Person[] value = entry.getContributors().toArray(new Person[entry.getContributors().size()]);
			result.put(contributorsMapping.getName(), value.length > 0 ? value : null);
		}

		if (locationsMapping != null) {
			Where[] value = entry.getLocations().toArray(new Where[entry.getLocations().size()]);
			result.put(locationsMapping.getName(), value.length > 0 ? value : null);
		}

		if (participantsMapping != null) {
			Who[] value = entry.getParticipants().toArray(new Who[entry.getParticipants().size()]);
			result.put(participantsMapping.getName(), value.length > 0 ? value : null);
		}

		if (participantsSendEmailMapping != null) {
			// Stored as returned by the entry; applyMapToEntry turns null into false.
			result.put(participantsSendEmailMapping.getName(), entry.getSendEventNotifications());
		}

		if (remindersMapping != null) {
			// Unlike the other lists, reminders are null-checked, so a missing list and an empty
			// list both give null.
			Reminder[] value = entry.getReminder() != null ? entry.getReminder().toArray(new Reminder[entry.getReminder().size()]) : null;
			result.put(remindersMapping.getName(), value != null && value.length > 0 ? value : null);
		}

		if (googleCategoriesMapping != null) {
			Category[] value = entry.getCategories().toArray(new Category[entry.getCategories().size()]);
			result.put(googleCategoriesMapping.getName(), value.length > 0 ? value : null);
		}

		if (summaryMapping != null) {
			// A missing title becomes "", so the summary key always holds a String.
			String summary = entry.getTitle() != null ? entry.getTitle().getPlainText() : "";
			result.put(summaryMapping.getName(), summary);
		}

		// Only plain text content is read; for any other content the key is left out, and a round
		// trip through applyMapToEntry leaves that content as it is.
		if (descriptionMapping != null && entry.getContent() instanceof TextContent && ((TextContent) entry.getContent()).getContent() != null) {
			result.put(descriptionMapping.getName(), ((TextContent) entry.getContent()).getContent().getPlainText());
		}

		if (publishedMapping != null) {
			result.put(publishedMapping.getName(), entry.getPublished());
		}

		if (parentGoogleIdMapping != null) {
			// The key is written even with no parent, so that applying this map back does not
			// create an OriginalEvent, since only a String value does.
			if (entry.getOriginalEvent() != null && entry.getOriginalEvent().getOriginalId() != null)
				result.put(parentGoogleIdMapping.getName(), entry.getOriginalEvent().getOriginalId());
			else
				result.put(parentGoogleIdMapping.getName(), null);
		}

		if (webContentMapping != null) {
			result.put(webContentMapping.getName(), entry.getWebContent());
		}

		if (visibilityMapping != null) {
			result.put(visibilityMapping.getName(), entry.getVisibility());
		}

		if (transparencyMapping != null) {
			result.put(transparencyMapping.getName(), entry.getTransparency());
		}

		// The original extended properties take precedence over the mapped values
		result.putAll(extendedProperties);

		return result;
	}

	void applyMapToEntry(CalendarEventEntry entry, Map propertyMap) {

		// Prints the whole map to standard output on every call.
		System.out.println("Sending to Google: " + propertyMap);

		// The when is needed for updating the recurrence object.
		Object when = getMappedValue(propertyMap, whenDateRangeMapping);

		// Three cases follow. A Recurrence value replaces the entry's recurrence, an explicit null
		// removes it, and an absent key or a value of another type leaves it untouched.
		Object recurrenceRange = getMappedValue(propertyMap, recurrenceMapping);
		// Without a When in the map a recurrence starts at the entry's own time, which it then
		// carries.
		if (recurrenceRange instanceof Recurrence && !(when instanceof When))
			when = entryToMap(entry).get(whenDateRangeMapping.getName());
		if (recurrenceRange instanceof Recurrence) {
			Recurrence r = (Recurrence) recurrenceRange;
			// The recurrence string is built from the Recurrence and the start range taken from
			// the When chosen above.
			String s = GoogleUtil.buildRecurrenceString(r, GoogleUtil.fromWhen((When) when));
			System.out.println(s);

			com.google.gdata.data.extensions.Recurrence googleRecurrence = new com.google.gdata.data.extensions.Recurrence();

			googleRecurrence.setValue(s);

			entry.setRecurrence(googleRecurrence);
		} else if (recurrenceRange == null)
			entry.removeExtension(com.google.gdata.data.extensions.Recurrence.class);

		// Existing times are always cleared when a When is supplied. A single time is added back
		// only when the entry has no recurrence left; otherwise the time is carried by the
		// recurrence.
		if (when instanceof When) {
			// This step must follow the recurrence step, because getRecurrence() has to show the
			// state after this map was applied.
			entry.getTimes().clear();
			if (entry.getRecurrence() == null)
				entry.addTime((When) when);
		}

		// Stored as an extended property, which entryToMap prefers over the entry's id when
		// reading the entry back.
		Object id = getMappedValue(propertyMap, idMapping);
		if (id instanceof String) {
			setExtendedProperty(entry, idMapping.getName(), (String) id);
		}

		Object status = getMappedValue(propertyMap, statusMapping);
		// Only an EventStatus instance is written; null or an absent key leaves the status
		// unchanged.
		if (status instanceof BaseEventEntry.EventStatus)
			entry.setStatus((BaseEventEntry.EventStatus) status);

		Object summary = getMappedValue(propertyMap, summaryMapping);
		// Because of the instanceof test, a null summary leaves the title unchanged, unlike
		// description, where null clears the content.
		if (summary instanceof String) {
			entry.setTitle(summary != null ? new PlainTextConstruct((String) summary) : null);
		}

		// When migCategoryMapping is null, getMappedValue returns UNSET_VALUE, so the getName()
		// call below is never reached.
		Object migCategories = getMappedValue(propertyMap, migCategoryMapping);
		if (migCategories instanceof String) {
			setExtendedProperty(entry, migCategoryMapping.getName(), (String) migCategories);
		}

		Object description = getMappedValue(propertyMap, descriptionMapping);
		// A present key replaces the content and null clears it; a value that is not a String
		// throws ClassCastException.
		if (description != UNSET_VALUE) {
			entry.setContent(description != null ? new PlainTextConstruct((String) description) : null);
		}

		Object authors = getMappedValue(propertyMap, authorsMapping);
		// A present key always clears the list first; null or an empty array leaves it empty, and
		// otherwise the array's elements are added.
		if (authors != UNSET_VALUE) {
			entry.getAuthors().clear();
			if (authors != null && ((Person[]) authors).length > 0)
				entry.getAuthors().addAll(Arrays.asList((Person[]) authors));
		}

		Object contributors = getMappedValue(propertyMap, contributorsMapping);
		if (contributors != UNSET_VALUE) {
			entry.getContributors().clear();
			if (contributors != null && ((Person[]) contributors).length > 0)
				entry.getContributors().addAll(Arrays.asList((Person[]) contributors));
		}

		Object locations = getMappedValue(propertyMap, locationsMapping);
		if (locations != UNSET_VALUE) {
			entry.getLocations().clear();
			if (locations != null && ((Where[]) locations).length > 0)
				entry.getLocations().addAll(Arrays.asList((Where[]) locations));
		}

		Object participants = getMappedValue(propertyMap, participantsMapping);
		if (participants != UNSET_VALUE) {
			entry.getParticipants().clear();
			// Although the value is a Who[], every element is cast to EventWho, so all elements
			// must be EventWho instances.
			if (participants != null && ((Who[]) participants).length > 0)
				for (Object p : (Object[]) participants)
					entry.getParticipants().add((EventWho) p);
		}

		Object participantsSendEmail = getMappedValue(propertyMap, participantsSendEmailMapping);
		// A present null becomes false, not "unchanged".
		if (participantsSendEmail != UNSET_VALUE)
			entry.setSendEventNotifications(participantsSendEmail != null ? (Boolean) participantsSendEmail : false);

		Object categories = getMappedValue(propertyMap, googleCategoriesMapping);
		if (categories != UNSET_VALUE) {
			entry.getCategories().clear();
			if (categories != null && ((Category[]) categories).length > 0)
				entry.getCategories().addAll(Arrays.asList((Category[]) categories));
		}

		Object published = getMappedValue(propertyMap, publishedMapping);
		// Set even when the value is null.
		if (published != UNSET_VALUE)
			entry.setPublished((DateTime) published);

		// Only a String parent id creates an OriginalEvent. Its start time is the same When read
		// above, or null when there is none.
		Object parentGoogleId = getMappedValue(propertyMap, parentGoogleIdMapping);
		if (parentGoogleId instanceof String) {
			OriginalEvent oe = new OriginalEvent();
			oe.setOriginalId((String) parentGoogleId);
			oe.setOriginalStartTime(when instanceof When ? (When) when : null);
			entry.setOriginalEvent(oe);
		}

		Object webContent = getMappedValue(propertyMap, webContentMapping);
		if (webContent != UNSET_VALUE) {
			// Set even when the value is null.
			entry.setWebContent((WebContent) webContent);
		}

		Object visibility = getMappedValue(propertyMap, visibilityMapping);
		if (visibility != UNSET_VALUE) {
			// Null removes the visibility extension rather than setting a null value; transparency
			// below follows the same rule.
			if (visibility != null)
				entry.setVisibility((BaseEventEntry.Visibility) visibility);
			else
				entry.removeExtension(BaseEventEntry.Visibility.class);
		}

		Object transparency = getMappedValue(propertyMap, transparencyMapping);
		if (transparency != UNSET_VALUE) {
			if (transparency != null)
				entry.setTransparency((BaseEventEntry.Transparency) transparency);
			else
				entry.removeExtension(BaseEventEntry.Transparency.class);
		}


		// Custom values are written only when they are Strings; any other value, null included, is
		// ignored.
		for (Iterator iterator = customMappings.iterator(); iterator.hasNext();) {
			GooglePropertyMapping gpm = (GooglePropertyMapping) iterator.next();
			Object o = getMappedValue(propertyMap, gpm);
			if (o instanceof String)
				setExtendedProperty(entry, gpm.getName(), (String) o);
		}

		// Same clear-then-add rule as the other lists, applied last.
		Object reminders = getMappedValue(propertyMap, remindersMapping);
		if (reminders != UNSET_VALUE) {
			entry.getReminder().clear();
			if (reminders != null && ((Reminder[]) reminders).length > 0)
				entry.getReminder().addAll(Arrays.asList((Reminder[]) reminders));
		}

	}

	/**
	 * Returns UNSET_VALUE for a disabled (null) mapping or a missing key, and otherwise the stored
	 * value, null included. For example, {summaryName=null} gives null for summary but UNSET_VALUE
	 * for description.
	 */
	private Object getMappedValue(Map map, PropertyMapping key) {
		if (key != null && map.containsKey(key.getName()))
			return map.get(key.getName());
		else
			return UNSET_VALUE;
	}

	/**
	 * A non-null value is added as a new ExtendedProperty without removing an existing one of the
	 * same name; null removes the first one whose name matches.
	 */
	private static void setExtendedProperty(CalendarEventEntry entry, String key, String value) {

		// If value is null, remove the key
		if (value == null) {
			for (Iterator iterator = entry.getExtendedProperty().iterator(); iterator.hasNext();) {
				ExtendedProperty ep = (ExtendedProperty) iterator.next();
				if (ep.getName().equals(key)) {
					entry.getExtendedProperty().remove(ep);
					// Leaving right after the removal means the iterator is not advanced after the
					// list has changed.
					break;
				}
			}
		} else {
			ExtendedProperty ep = new ExtendedProperty();
			ep.setName(key);
			ep.setValue(value);

			entry.addExtendedProperty(ep);
		}

	}

	/**
	 * Names are unique in the result; if several extended properties share a name, the last one in
	 * the list wins.
	 */
	private static HashMap getExtendedProperties(CalendarEventEntry entry) {

		HashMap result = new HashMap(4);

		for (Iterator iterator = entry.getExtendedProperty().iterator(); iterator.hasNext();) {
			ExtendedProperty ep = (ExtendedProperty) iterator.next();
			result.put(ep.getName(), ep.getValue());
		}

		return result;

	}

	/**
	 * Uses the first explicit time and ignores any others. With no times, it uses the range parsed
	 * from the recurrence. With neither, it prints a message and returns null, which entryToMap
	 * then stores under the when mapping's name.
	 */
	private When getWhen(CalendarEventEntry entry, DateRange dateRangeFromRecurrence) {
		List l = entry.getTimes();

		if (l.size() > 0)
			return (When) l.get(0);

		if (dateRangeFromRecurrence != null) {
			return GoogleUtil.toWhen(dateRangeFromRecurrence);
		}

		System.out.println("NO TIME!");
		return null;
	}

}
