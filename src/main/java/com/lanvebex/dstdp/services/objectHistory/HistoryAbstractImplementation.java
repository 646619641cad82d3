/*
 * Turns the stored history of one business object into a list of readable entries for a response.
 * getHistoryData reads parallel lists of time, user, event, state and description, limited by a
 * configured record count. getAttributesMapping builds lookup maps for every object at either end
 * of the object's relationships; proxy titles and VPM reference titles then overwrite parts of
 * those maps. getObjectHistory parses each record, drops repeats and records the subclass rejects,
 * and rewrites descriptions for modify, connect, disconnect, promote, demote and modify state
 * events. Each kept record becomes a HistoryBean appended to the shared ResponseBean, and subclass
 * hooks add custom entries and shape the final body.
 */
package com.lanvebex.dstdp.services.objectHistory;

import com.lanvebex.dstdp.common.ENOXPackageCommonConstants;
import com.lanvebex.dstdp.services.helper.SuperUserOperations;
import com.lanvebex.dstdp.services.implementations.ENOXSourcingCommonBaseImpl;
import com.lanvebex.enovia.dstdp.util.UIUtil;
import com.lanvebex.enovia.dstdp.util.XTDPResourceBundle;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.matrixone.apps.domain.util.eMatrixDateFormat;

import jakarta.servlet.http.HttpServletRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Abstract base for history builders: subclasses supply six hooks (extra entries, record
 * filtering, final body, connection types, per-entry processing and the main policy), while this
 * class does the database reads, parsing and description rewriting.
 */
public abstract class HistoryAbstractImplementation extends ENOXSourcingCommonBaseImpl {

	/**
	 * Key in the attribute mapping whose inner map holds each related object's proxy title, keyed
	 * like the other inner maps by "type name revision".
	 */
	private static final String PROXY_TITLE_MAP = "proxy_titleMap";
	/**
	 * Keys of the per-direction list map that getAttributesMapping hands to mappingProcess, one
	 * list of selected values per key.
	 */
	private static final String RELATIONSHIP_NAME_LIST = "relationshipNameList";
	private static final String PROXY_TITLE_LIST = "proxy_titleList";
	private static final String PROXY_ACTUAL_ID_LIST = "proxy_actualIDList";
	private static final String TITLE_LIST = "titleList";
	private static final String REVISION_LIST = "revisionList";
	private static final String NAME_LIST = "nameList";
	private static final String TYPE_LIST = "typeList";
	private static final String PHYSICAL_ID_LIST = "physicalIdList";
	private static final XLogger _log = XLoggerFactory.getXLogger(HistoryAbstractImplementation.class);
	/**
	 * Literal text "null", compared against raw history values in parseRecord so that such values
	 * are left unparsed.
	 */
	private static final String NULL = "null";
	/**
	 * Keys of the inner maps in the attribute mapping; every inner map is keyed by the "type name
	 * revision" string built in mappingProcess.
	 */
	private static final String TITLEMAP = "titleMap";
	private static final String REVISIONMAP = "revisionMap";
	private static final String TYPEMAP = "typeMap";
	private static final String RELATIONSHIPNAMEMAP = "relationshipNameMap";
	/**
	 * Attribute names read from related objects; the proxy id and proxy uri names are also used as
	 * keys in a HistoryBean's additional parameters.
	 */
	private static final String attribute_proxy_title = "ProxyItem.Proxy_Title";
	private static final String attribute_proxy_id = "ProxyItem.Proxy_Id";
	private static final String attribute_proxy_uri = "ProxyItem.Proxy_uri";
	protected static final String DESCRIPTION = "description";
	/**
	 * Select expression for a VPM reference's name attribute, used as its display title.
	 */
	private static final String VPMREFERENCE_TITLE = "attribute[" + "PLMEntity.V_Name" + "]";
	protected static final String CONTEXT_TITLE = "contexttitle";
	private static final String PHYSICALIDMAP = "physicalidMap";
	/**
	 * Keys shared by the map from getHistoryData and the map from parseRecord.
	 */
	private static final String TIME = "time";
	private static final String USER = "user";
	private static final String ACTION = "action";
	private static final String STATE = "state";
	private static final String TYPE = "type";
	private static final String PROXY_ACTUALID_MAP = "proxy_actualidMap";
	/**
	 * Markers that wrap the no-access text shown in place of a user group's title.
	 */
	private static final String noAccessBrackets_start = "<<";
	private static final String noAccessBrackets_end = ">>";
	private static final String TITLE = "title";
	/**
	 * Prefix that marks a connected object as a group proxy; checkForUserGroup acts only when the
	 * parsed object text starts with it.
	 */
	public static String type_group_proxy = ENOXPackageCommonConstants.TYPE_GROUP_PROXY;
	/**
	 * Vault name set by setVaultFromContext; getHistoryData needs it only when the object is
	 * looked up by type, name and revision instead of by id.
	 */
	private String vault;

	private SuperUserOperations superUser;
	/**
	 * Per-instance cache from user name to full name, filled only by getFullNameOfUser and never
	 * cleared here, so each user costs at most one lookup per instance.
	 */
	Map<String, String> fullNameMapping = new HashMap<>();

	/**
	 * Entries accumulate here across the loop in getObjectHistory; nothing in this class empties
	 * it, so a second call on the same instance appends to the first call's body.
	 */
	private ResponseBean responseBean = new ResponseBean();

	public ResponseBean getResponseBean() {
		return responseBean;
	}

	public void setResponseBean(ResponseBean responseBean) {
		this.responseBean = responseBean;
	}

	public SuperUserOperations getSuperUser() {
		// When no instance has been set, each call returns a new SuperUserOperations without
		// storing it.
		return this.superUser == null ? new SuperUserOperations() : this.superUser;
	}

	public void setSuperUser(SuperUserOperations superUser) {
		this.superUser = superUser;
	}

	/**
	 * Returns the filled ResponseBean with success "true", or null when any step throws; the
	 * exception is only logged. objectDetails must hold the "contexttitle" and "contexttype"
	 * values that getContextObjectDetails selects.
	 */
	protected ResponseBean getObjectHistory(HttpServletRequest request, Context context, String objectId,
			Dataobject objectDetails) throws FoundationException, MatrixException {
		HistoryUtil.log(_log,
				"------------------------------------------HistoryAbstractImplementation.getObjectHistory starts-------------------------------------");
		HistoryUtil.log(_log, "HistoryAbstractImplementation.getObjectHistory:: context object details={}",
				objectDetails.getDataelements().toString());
		try {
			// The vault must be set before getHistoryData, which uses it for lookups by type, name
			// and revision.
			setVaultFromContext(context);
			// Passing false for fetchAllRecords lets the configured record cap apply.
			Map<String, StringList> historyBusMap = getHistoryData(context, objectId, null, false);

			// Pushed only after the history is read; every later read in this method runs under
			// it, and the finally block pops it on each exit path.
			getSuperUser().pushContext(context);
			// Populate arrays from historyBusMap
			StringList timeStamp = historyBusMap.get(TIME);
			StringList user = historyBusMap.get(USER);
			StringList action = historyBusMap.get(ACTION);
			StringList state = historyBusMap.get(STATE);
			StringList desc = historyBusMap.get(DESCRIPTION);
			String previousDesc = null;
			// Stays empty unless the setting is configured, and the empty array is passed to
			// skipRecord as is.
			String[] allowedActions = new String[] {};

			// Fetch allowed actions from properties
			String key = XTDPResourceBundle.getSetting("emxXTDP.ObjectHistory.allowedActions");

			HistoryUtil.log(_log,
					"HistoryAbstractImplementation.getObjectHistory:: allowedActions={}", key);

			// A setting that comes back equal to its own key is treated as missing. Values are
			// split on commas without trimming, so "modify,connect" gives ["modify", "connect"]
			// while "modify, connect" keeps a leading space on the second entry.
			if (UIUtil.isNotNullAndNotEmpty(key) && !"emxXTDP.ObjectHistory.allowedActions".equalsIgnoreCase(key)) {
				allowedActions = key.split(",");
			}

			// Map to hold the attributes mapping
			Map<String, Map<String, String>> attributesMap = getAttributesMapping(context, objectId);

			HistoryUtil.log(_log,
					"HistoryAbstractImplementation.getObjectHistory:: attributesMap={}", attributesMap.toString());

			Map<String, String> proxyObjIDMap = getProxyObjIDMap(context, attributesMap);

			HistoryUtil.log(_log,
					"HistoryAbstractImplementation.getObjectHistory:: proxyObjIDMap={}", proxyObjIDMap.toString());

			attributesMap = updateMapWithProxyTitles(attributesMap, proxyObjIDMap);

			attributesMap = updateTitleMapForVPMReference(context, attributesMap);

			HistoryUtil.log(_log,
					"HistoryAbstractImplementation.getObjectHistory:: attributesMap updated with proxy titles={}",
					attributesMap.toString());

			// Read from the values selected by getContextObjectDetails; the title ends every
			// connect, disconnect, promote and demote description.
			String contextTitle = (String) objectDetails.getDataelements().get(CONTEXT_TITLE);
			String contextType = (String) objectDetails.getDataelements().get("contexttype");
			String contextPolicy = getContextObjectMainPolicy();

			HistoryUtil.log(_log,
					"HistoryAbstractImplementation.getObjectHistory:: contextTitle={} ,contextType={}", contextTitle,
					contextType);

			// All five history lists are indexed by the same i, so they must have the same length
			// as the time list.
			for (int i = 0; i < timeStamp.size(); i++) {
				// Skip a record whose description repeats the last remembered one
				if (desc.getElement(i).equals(previousDesc)) {
					continue;
				} else if (desc.getElement(i).contains("description:")) {
					previousDesc = desc.getElement(i);
				}
				HistoryBean bean = new HistoryBean();

				// Parse the record
				Map<String, String> parsedMap = parseRecord(context, i, user, timeStamp, action, desc, state);

				HistoryUtil.log(_log,
						"HistoryAbstractImplementation.getObjectHistory:: i={}, parsedMap={}", i,
						parsedMap.toString());

				String userName = parsedMap.get(USER);
				String time = parsedMap.get(TIME);
				String actionName = parsedMap.get(ACTION);
				// Parentheses are stripped so "(modify)" matches the lowercase cases below; the
				// switch is case-sensitive and any other action keeps its raw description.
				actionName = actionName.replace("(", "");
				actionName = actionName.replace(")", "");
				String description = parsedMap.get(DESCRIPTION);
				String stateDisplayName = parsedMap.get(STATE);
				String fullName = parsedMap.get("fullName");

				// The subclass filter sees the stripped action, the raw description and the parsed
				// state; a true result drops the record before any rewriting.
				Boolean skipIteration = skipRecord(allowedActions, actionName, description, stateDisplayName);

				HistoryUtil.log(_log,
						"HistoryAbstractImplementation.getObjectHistory:: action = {}", actionName);

				HistoryUtil.log(_log,
						"HistoryAbstractImplementation.getObjectHistory:: skipIteration = {}", skipIteration);

				if (skipIteration)
					continue;
				bean.setAction(actionName);

				switch (actionName) {
				case "modify":
					HistoryUtil.log(_log,
							"HistoryAbstractImplementation.getObjectHistory:: switch case (modify) description before= {}",
							description);
					// Looks one record ahead so that a burst of changes to the same attribute at
					// the same time is reduced: the current record is dropped when
					// hasMultipleUpdates finds the next record longer.
					if (timeStamp.size() > i + 1) {
						Map<String, String> nextParsedMap = parseRecord(context, i + 1, user, timeStamp, action, desc,
								state);
						if (hasMultipleUpdates(description, timeStamp, i, nextParsedMap)) {
							continue;
						}

					}

					// Replaces the attribute name with its display name and stores the attribute
					// name and value on the bean.
					description = getModifiedDescriptionForUpdate(context, attributesMap, description, objectDetails,
							bean);
					HistoryUtil.log(_log,
							"HistoryAbstractImplementation.getObjectHistory:: switch case (modify) description after= {}",
							description);
					break;

				case "connect":
				case "disconnect":
					HistoryUtil.log(_log,
							"HistoryAbstractImplementation.getObjectHistory:: switch case (connect/disconnect) description before= {}",
							description);
					// Builds a "type title clause context-title" sentence and stores title, type,
					// relationship and connection flags on the bean.
					description = getModifiedDescriptionForConnection(context, attributesMap, description, objectDetails,
							actionName, bean);
					HistoryUtil.log(_log,
							"HistoryAbstractImplementation.getObjectHistory:: switch case (connect/disconnect) description after= {}",
							description);
					break;

				case "promote":
				case "demote":
					HistoryUtil.log(_log,
							"HistoryAbstractImplementation.getObjectHistory:: switch case (promote/demote) description before= {}",
							description);
					// Replaces the description entirely with "context-title clause state", using
					// the translated state name when one exists.
					description = getPromoteDemoteDescription(context, stateDisplayName, actionName, objectDetails);
					HistoryUtil.log(_log,
							"HistoryAbstractImplementation.getObjectHistory:: switch case (promote/demote) description after= {}",
							description);
					break;

				case "modify state":
					HistoryUtil.log(_log,
							"HistoryAbstractImplementation.getObjectHistory:: switch case (modify state) description before= {}",
							description);
					// On success this also changes the bean's action to "modifystate".
					description = handleModifyStateEvent(context, stateDisplayName, bean, contextPolicy);
					HistoryUtil.log(_log,
							"HistoryAbstractImplementation.getObjectHistory:: switch case (modify state) description after= {}",
							description);
					break;
				default:
					break;
				}

				bean.getAuthor().setUser(userName);
				bean.getAuthor().setFullName(fullName);
				// The date is derived from the parsed time text, not the raw " time: ..." value.
				bean.setDate(getApiHelper().getUTCDateStringFromDBValue(time));
				bean.setDescription(description);
				bean.setState(stateDisplayName);

				// The subclass hook runs after the bean is fully filled and before it is added to
				// the body.
				processCustomLoggedEvents(context, bean);

				HistoryUtil.log(_log,
						"HistoryAbstractImplementation.getObjectHistory:: adding historybean to the response bean = {}",
						bean.toString());
				getResponseBean().getBody().add(bean);
				// Context info is written on each kept record, so it is set only when at least one
				// record survives the filters.
				getResponseBean().getContextobjectinfo().put(TITLE, contextTitle);
				getResponseBean().getContextobjectinfo().put(TYPE, contextType);

			}

			// Custom entries are gathered after all database records and are passed, not appended,
			// to prepareNewResponseBody, which decides where they go.
			List<HistoryBean> customHistoryEntries = getCustomHistoryEntries(context, objectDetails);
			HistoryUtil.log(_log,
					"HistoryAbstractImplementation.getObjectHistory:: customHistoryEntries={}", customHistoryEntries.toString());

			prepareNewResponseBody(context, customHistoryEntries);

			HistoryUtil.log(_log,
					"------------------------------------------HistoryAbstractImplementation.getObjectHistory ends-------------------------------------");
			getResponseBean().setSuccess("true");
			return getResponseBean();

		} catch (Exception e) {
			_log.catching(e);
			return null;
		} finally {
			getSuperUser().popContext(context);
			HistoryUtil.log(_log, "HistoryAbstractImplementation.getObjectHistory:: context popped");
		}
	}

	/**
	 * Detects repeated updates of one attribute at the same moment. Both descriptions are read as
	 * "key: text was: ...", and the current record is reported as superseded when the next one has
	 * the same time and key (ignoring case) and longer text between the key and "was:". Example:
	 * current "Title: ab was: a" and next "Title: abc was: ab" with equal times compare "ab" with
	 * "abc", so this returns true.
	 */
	private boolean hasMultipleUpdates(String description, StringList timeStamp, int i,
			Map<String, String> nextParsedMap) {
		try {
			String currentDesc = description.trim();
			String key = currentDesc.split(":")[0].trim();
			String stringWas = currentDesc.substring(key.length() + 1, currentDesc.indexOf("was:")).trim();
			// split(":", 2) keeps the clock colons, so " time: 10/9/2020 10:34:50 AM" yields
			// "10/9/2020 10:34:50 AM".
			String newTime = timeStamp.get(i).split(":", 2)[1].trim();
			String nextDesc = nextParsedMap.get(DESCRIPTION).trim();
			String nextKey = nextDesc.split(":")[0].trim();
			String nextStringWas = nextDesc.substring(nextKey.length() + 1, nextDesc.indexOf("was:")).trim();
			String nextTime = timeStamp.get(i + 1).split(":", 2)[1].trim();
			if (newTime.equalsIgnoreCase(nextTime) && key.equalsIgnoreCase(nextKey)) {
				if (nextStringWas.length() > stringWas.length()) {
					return true;
				} else {
					return false;
				}

			} else {
				return false;
			}
		} catch (Exception e) {
			// Log the exception
			_log.catching(e);
			// Return false in case of error to avoid skipping records on incorrect logic
			return false;
		}
	}

	/**
	 * Removes the leading labels from one raw record at index i and returns user, full name, time,
	 * action, description and state. Values that are null, "null" or empty are stored unchanged,
	 * except time, which then becomes "". The description is never altered here.
	 */
	protected Map<String, String> parseRecord(Context context, int i, StringList user, StringList timeStamp,
			StringList action, StringList desc, StringList state) throws FoundationException, MatrixException {
		Map<String, String> parsedMap = new HashMap<>();

		// record - user: Test1, time: 8/28/2018 5:24:18 PM, action: (Connect),
		// description: From: ...

		String userName = user.get(i);
		String time = timeStamp.get(i);
		String actionName = action.get(i);
		String description = desc.get(i);
		String stateDisplayName = state.get(i);
		String timeStr="";

		// get State value
		if ((stateDisplayName != null) && !NULL.equals(stateDisplayName) && (stateDisplayName.length() > 0)) {
			// i.e stateDisplayName = " state: extension-draft"
			int index1 = stateDisplayName.indexOf("state: ");
			// The offset 7 is the length of "state: ", so " state: extension-draft" gives an index
			// of 1 and a substring from 8, "extension-draft".
			stateDisplayName = stateDisplayName.substring(index1 + 7, stateDisplayName.length());

			stateDisplayName = stateDisplayName.trim();

		}

		// get time value
		if (time != null && !NULL.equals(time) && time.length() > 0) {
			// i.e timeStamp = " time: 10/9/2020 10:34:50 AM"
			int index1 = time.indexOf("time: ");
			// The offset 6 is the length of "time: ".
			timeStr = time.substring(index1 + 6, time.length());
			timeStr = timeStr.trim();
		}

		String fullName = "";

		// get user name
		if (userName != null && !NULL.equals(userName) && userName.length() > 0) {
			// i.e userName = " user: Test1"
			int index1 = userName.indexOf("user: ");
			userName = userName.substring(index1 + 6, userName.length());
			userName = userName.trim();

			// Goes through the per-instance cache, so repeated users cost one lookup.
			fullName = getFullNameOfUser(context, userName);
		}

		// get action value
		if ((actionName != null) && !actionName.equalsIgnoreCase(NULL) && !("".equals(actionName))) {
			actionName = actionName.trim();
		}

		parsedMap.put(USER, userName);
		parsedMap.put("fullName", fullName);
		parsedMap.put(TIME, timeStr);
		parsedMap.put(ACTION, actionName);
		parsedMap.put(DESCRIPTION, description);
		parsedMap.put(STATE, stateDisplayName);
		return parsedMap;
	}

	/**
	 * Selects, for every relationship of the object, the id, type, name, revision, title, proxy
	 * title and proxy id of both ends, returned as parallel lists. The from side is mapped first
	 * and the to side second, so an object met on both sides ends up with its to-side values. The
	 * relationship name list is shared by both passes.
	 */
	protected Map<String, Map<String, String>> getAttributesMapping(Context context, String objectId)
			throws FoundationException, MatrixException {
		// BO Implementation
		List<Select> selects = new ArrayList<>();

		// Query to get the from object and to object related attributes of context
		// object
		selects.add(new Select("physicalIdTO", "relationship.to.physicalid", ExpressionType.BUS, null, true));
		selects.add(new Select("typeTO", "relationship.to.type", ExpressionType.BUS, null, true));
		selects.add(new Select("nameTO", "relationship.to.name", ExpressionType.BUS, null, true));
		selects.add(new Select("revisionTO", "relationship.to.revision", ExpressionType.BUS, null, true));
		selects.add(new Select("titleTO", "relationship.to.attribute[Title]", ExpressionType.BUS, null, true));
		selects.add(
				new Select("proxy_titleTO", "relationship.to." + "attribute[" + attribute_proxy_title + "]", ExpressionType.BUS, null, true));
		selects.add(
				new Select("proxy_actualidTO", "relationship.to." + "attribute[" + attribute_proxy_id + "]", ExpressionType.BUS, null, true));
		selects.add(new Select("relationshipName", "relationship.name", ExpressionType.BUS, null, true));

		selects.add(new Select("physicalIdFROM", "relationship.from.physicalid", ExpressionType.BUS, null, true));
		selects.add(new Select("typeFROM", "relationship.from.type", ExpressionType.BUS, null, true));
		selects.add(new Select("nameFROM", "relationship.from.name", ExpressionType.BUS, null, true));
		selects.add(new Select("revisionFROM", "relationship.from.revision", ExpressionType.BUS, null, true));
		selects.add(new Select("titleFROM", "relationship.from.attribute[Title]", ExpressionType.BUS, null, true));
		selects.add(
				new Select("proxy_titleFROM", "relationship.from." + "attribute[" + attribute_proxy_title + "]", ExpressionType.BUS, null, true));
		selects.add(new Select("proxy_actualidFROM", "relationship.from." + "attribute[" + attribute_proxy_id + "]",
				ExpressionType.BUS, null, true));
		Dataobject businessObj = getHelper().print(context, objectId, selects);
		List physicalIdTO = DataelementMapAdapter.getDataelementValues(businessObj, "physicalIdTO");
		List typeTO = DataelementMapAdapter.getDataelementValues(businessObj, "typeTO");
		List nameTO = DataelementMapAdapter.getDataelementValues(businessObj, "nameTO");

		List revisionTO = DataelementMapAdapter.getDataelementValues(businessObj, "revisionTO");

		List titleTO = DataelementMapAdapter.getDataelementValues(businessObj, "titleTO");

		List proxy_actualidTO = DataelementMapAdapter.getDataelementValues(businessObj, "proxy_actualidTO");
		List proxy_titleTO = DataelementMapAdapter.getDataelementValues(businessObj, "proxy_titleTO");

		List relationshipNameList = DataelementMapAdapter.getDataelementValues(businessObj, "relationshipName");

		List physicalIdFROM = DataelementMapAdapter.getDataelementValues(businessObj, "physicalIdFROM");
		List typeFROM = DataelementMapAdapter.getDataelementValues(businessObj, "typeFROM");
		List nameFROM = DataelementMapAdapter.getDataelementValues(businessObj, "nameFROM");

		List revisionFROM = DataelementMapAdapter.getDataelementValues(businessObj, "revisionFROM");

		List titleFROM = DataelementMapAdapter.getDataelementValues(businessObj, "titleFROM");

		List proxy_actualidFROM = DataelementMapAdapter.getDataelementValues(businessObj, "proxy_actualidFROM");
		List proxy_titleFROM = DataelementMapAdapter.getDataelementValues(businessObj, "proxy_titleFROM");

		HashMap<String, String> titleMap = new HashMap<>();
		Map<String, Map<String, String>> attrMap = new HashMap<>();
		HashMap<String, String> typeMap = new HashMap<>();
		HashMap<String, String> revisionMap = new HashMap<>();
		HashMap<String, String> proxy_actualidMap = new HashMap<>();
		HashMap<String, String> proxy_titleMap = new HashMap<>();
		HashMap<String, String> relationshipNameMap = new HashMap<>();
		HashMap<String, String> physicalidMap = new HashMap<>();

		attrMap.put(TITLEMAP, titleMap);
		attrMap.put(REVISIONMAP, revisionMap);
		attrMap.put(TYPEMAP, typeMap);
		attrMap.put(PROXY_ACTUALID_MAP, proxy_actualidMap);
		attrMap.put(PROXY_TITLE_MAP, proxy_titleMap);
		attrMap.put(RELATIONSHIPNAMEMAP, relationshipNameMap);
		attrMap.put(PHYSICALIDMAP, physicalidMap);

		Map<String, List<String>> nameFromMap = new HashMap<>();
		nameFromMap.put(PHYSICAL_ID_LIST, physicalIdFROM);
		nameFromMap.put(TYPE_LIST, typeFROM);
		nameFromMap.put(NAME_LIST, nameFROM);
		nameFromMap.put(REVISION_LIST, revisionFROM);
		nameFromMap.put(TITLE_LIST, titleFROM);
		nameFromMap.put(PROXY_ACTUAL_ID_LIST, proxy_actualidFROM);
		nameFromMap.put(PROXY_TITLE_LIST, proxy_titleFROM);
		nameFromMap.put(RELATIONSHIP_NAME_LIST, relationshipNameList);

		attrMap = mappingProcess(nameFromMap, attrMap);

		Map<String, List<String>> nameToMap = new HashMap<>();
		nameToMap.put(PHYSICAL_ID_LIST, physicalIdTO);
		nameToMap.put(TYPE_LIST, typeTO);
		nameToMap.put(NAME_LIST, nameTO);
		nameToMap.put(REVISION_LIST, revisionTO);
		nameToMap.put(TITLE_LIST, titleTO);
		nameToMap.put(PROXY_ACTUAL_ID_LIST, proxy_actualidTO);
		nameToMap.put(PROXY_TITLE_LIST, proxy_titleTO);
		nameToMap.put(RELATIONSHIP_NAME_LIST, relationshipNameList);

		attrMap = mappingProcess(nameToMap, attrMap);

		return attrMap;

	}

	/**
	 * Fills the inner maps in place from one side's parallel lists; all lists must be at least as
	 * long as the name list, which sets the loop count. A null or empty name list leaves the maps
	 * unchanged.
	 */
	protected Map<String, Map<String, String>> mappingProcess(Map<String, List<String>> nameMap,
			Map<String, Map<String, String>> attrMap) throws FoundationException, MatrixException {
		List physicalIdList = nameMap.get(PHYSICAL_ID_LIST);
		List typeList = nameMap.get(TYPE_LIST);
		List titleList = nameMap.get(TITLE_LIST);
		List nameList = nameMap.get(NAME_LIST);
		List revisionList = nameMap.get(REVISION_LIST);
		List proxyActualIdList = nameMap.get(PROXY_ACTUAL_ID_LIST);
		List proxyTitleList = nameMap.get(PROXY_TITLE_LIST);
		List relationshipNameList = nameMap.get(RELATIONSHIP_NAME_LIST);

		String physicalId;
		String type;
		String name;
		String revision;
		String relName;
		String title;
		String actualId;
		String actualTitle;

		if ((nameList == null) || nameList.isEmpty()) {
			return attrMap;
		}
		int size = nameList.size();

		for (int j = 0; j < size; j++) {
			physicalId = (String) physicalIdList.get(j);
			type = (String) typeList.get(j);
			name = (String) nameList.get(j);
			revision = (String) revisionList.get(j);
			relName = (String) relationshipNameList.get(j);
			title = (String) titleList.get(j);
			actualId = (String) proxyActualIdList.get(j);
			actualTitle = (String) proxyTitleList.get(j);

			// Key example: type "Document", name "D-1", revision "A" and an empty title give key
			// "Document D-1 A" with title "D-1", since an empty title falls back to the name.
			String key = type + " " + name + " " + revision;
			if (UIUtil.isNotNullAndNotEmpty(title)) {
				attrMap.get(TITLEMAP).put(key, title);
			} else {
				attrMap.get(TITLEMAP).put(key, name);
			}
			attrMap.get(PHYSICALIDMAP).put(key, physicalId);
			attrMap.get(REVISIONMAP).put(key, revision);
			attrMap.get(TYPEMAP).put(key, type);
			attrMap.get(RELATIONSHIPNAMEMAP).put(key, relName);
			attrMap.get(PROXY_ACTUALID_MAP).put(key, actualId);
			attrMap.get(PROXY_TITLE_MAP).put(key, actualTitle);

		}

		return attrMap;

	}

	/**
	 * Inverts the proxy id map for objects whose type is one of the configured proxy types and
	 * whose proxy id is non-empty, giving proxy id to "type name revision" key. When two keys
	 * share a proxy id, the one iterated last wins.
	 */
	protected Map<String, String> getProxyObjIDMap(Context context, Map<String, Map<String, String>> attrMap)
			throws FoundationException, MatrixException {
		Map<String, String> tempTypeMap = attrMap.get(TYPEMAP);
		Map<String, String> tempActualIdMap = attrMap.get(PROXY_ACTUALID_MAP);
		Map<String, String> proxyObjIDMap = new HashMap<>();
		Map<String, String> typeForProxy = getProxyConfigForHistory();
		for (Map.Entry<String, String> entry : tempTypeMap.entrySet()) {
			if (typeForProxy.containsKey(entry.getValue())
					&& UIUtil.isNotNullAndNotEmpty(tempActualIdMap.get(entry.getKey()))) {
				proxyObjIDMap.put(tempActualIdMap.get(entry.getKey()), entry.getKey());
			}
		}
		return proxyObjIDMap;
	}

	/**
	 * For each proxy object found above, its proxy title replaces its title in the title map, even
	 * when the proxy title is null or empty. The maps are changed in place and the same outer map
	 * is returned.
	 */
	protected Map<String, Map<String, String>> updateMapWithProxyTitles(Map<String, Map<String, String>> attrMap,
			Map<String, String> proxyObjIDMap) throws FoundationException, MatrixException {
		if (proxyObjIDMap.isEmpty())
			return attrMap;
		String proxyTitle;
		Map<String, String> tempProxyTitleMap = attrMap.get(PROXY_TITLE_MAP);
		Map<String, String> tempTitleMap = attrMap.get(TITLEMAP);
		for (Map.Entry<String, String> entry : proxyObjIDMap.entrySet()) {
			try {
				proxyTitle = tempProxyTitleMap.get(entry.getValue());
				tempTitleMap.put(entry.getValue(), proxyTitle);
			} catch (Exception e) {
				continue;
			}

		}
		return attrMap;
	}

	/**
	 * For every object of the VPM reference type, fetches its name attribute and interfaces in one
	 * print call over all their physical ids. It then overwrites the object's title with that name
	 * and its type with "Engineering_Item", or with "Manufacturer_Equivalent_Item" when the
	 * interfaces mention ManufacturerEquivalentItemExtension.
	 */
	protected Map<String, Map<String, String>> updateTitleMapForVPMReference(Context context,
			Map<String, Map<String, String>> attrMap) throws FoundationException, MatrixException {
		Map<String, String> tempTypeMap = attrMap.get(TYPEMAP);
		Map<String, String> tempTitleMap = attrMap.get(TITLEMAP);
		Map<String, String> tempPhysicalIdMap = attrMap.get(PHYSICALIDMAP);
		Map<String, String> physicalIdToIdMap = new HashMap<>();
		List<String> vpmRefPhysicalIds = new ArrayList<>();
		for (Map.Entry<String, String> entry : tempTypeMap.entrySet()) {
			try {
				if (ENOXPackageCommonConstants.TYPE_VPMREFERENCE.equalsIgnoreCase(entry.getValue())) {
					vpmRefPhysicalIds.add(tempPhysicalIdMap.get(entry.getKey()));
					physicalIdToIdMap.put(tempPhysicalIdMap.get(entry.getKey()), entry.getKey());
				}
			} catch (Exception e) {
				continue;
			}

		}

		// List.remove(Object) drops only the first matching entry, so one "" and one " " id are
		// taken out before the query.
		vpmRefPhysicalIds.remove("");
		vpmRefPhysicalIds.remove(" ");
		if (vpmRefPhysicalIds.isEmpty())
			return attrMap;

		Datacollection data = new Datacollection();
		for (String vpmRefPhysicalId : vpmRefPhysicalIds) {
			Dataobject obj = new Dataobject();
			obj.setId(vpmRefPhysicalId);
			data.getDataobjects().add(obj);
		}
		List<Select> selects = new ArrayList<>();
		selects.add(new Select("vpmTitle", VPMREFERENCE_TITLE, ExpressionType.BUS, null, false));
		selects.add(new Select("interface", "interface", ExpressionType.BUS, null, false));
		Datacollection vpm = getHelper().print(context, data, selects);
		for (Dataobject vpmObj : vpm.getDataobjects()) {
			String interfaces = (String) vpmObj.getDataelements().get("interface");
			String title = (String) vpmObj.getDataelements().get("vpmTitle");
			// Results are matched back to their map key through the returned object's id, using
			// the physical-id map built above; a physical id shared by two keys maps to the last
			// one seen.
			String modifyId = physicalIdToIdMap.get(vpmObj.getId());
			tempTitleMap.put(modifyId, title);
			tempTypeMap.put(modifyId, "Engineering_Item");
			if (UIUtil.isNotNullAndNotEmpty(interfaces) && interfaces.contains("ManufacturerEquivalentItemExtension")) {
				tempTypeMap.put(modifyId, "Manufacturer_Equivalent_Item");
			}
		}
		return attrMap;
	}

	/**
	 * Returns "" when state or action is empty. Any action other than "promote" (ignoring case)
	 * uses the demote clause.
	 */
	protected String getPromoteDemoteDescription(Context context, String stateDisplayName, String actionName,
			Dataobject objectDetails) throws FoundationException, MatrixException {

		if (UIUtil.isNullOrEmpty(stateDisplayName) || UIUtil.isNullOrEmpty(actionName))
			return "";
		stateDisplayName = stateDisplayName.trim();
		String description;
		final String PROMOTE = "promote";
		String clauseToFetch = PROMOTE.equalsIgnoreCase(actionName) ? "emxXTDP.ObjectHistory.PromoteClause"
				: "emxXTDP.ObjectHistory.DemoteClause";
		String conjunction = getApiHelper().getMessage(context, clauseToFetch);
		try {
			// For policy "My Policy" and state "In Work" the key is
			// "emxXTDP.State.My_Policy.In_Work". The message replaces the state only when it is
			// non-empty and differs from the key, and any failure keeps the raw state.
			String stateProperty = "emxXTDP.State."
					+ getContextObjectMainPolicy().replace(" ", "_")
					+ "."
					+ stateDisplayName.replace(" ", "_");
			String propStateDisplayName = getApiHelper().getMessage(context, stateProperty);
			if (UIUtil.isNotNullAndNotEmpty(propStateDisplayName) && (!stateProperty.equalsIgnoreCase(propStateDisplayName))) {
				stateDisplayName = propStateDisplayName;
			}

		} catch (Exception e) {
			// do nothing
		}
		description = (String) objectDetails.getDataelements().get(CONTEXT_TITLE) + " " + conjunction
				+ " "
				+ stateDisplayName;

		return description;
	}

	/**
	 * Reads the attribute name as the text before the first colon and the value as the text
	 * between that name and "was:". Both go into the bean's additional parameters. When a display
	 * name exists for "emxXTDP.Attribute.<name with underscores>", every occurrence of the name in
	 * the description is replaced, except for the "description" attribute. Example: "Title: Bolt
	 * was: Nut" stores "Title" and "Bolt". Any failure returns the trimmed original description.
	 */
	protected String getModifiedDescriptionForUpdate(Context context, Map<String, Map<String, String>> attrMap,
			String description, Dataobject objectDetails, HistoryBean bean)
			throws FoundationException, MatrixException {
		// description - Title was:::ddd2
		String modifiedDesc = description.trim();
		try {
			String attributeKey = description.split(":")[0].trim();
			String oldValue = modifiedDesc.substring(attributeKey.length() + 1, modifiedDesc.indexOf("was:")).trim();
			attributeKey = attributeKey.trim();
			String attrKeyTemp = attributeKey.replace(" ", "_");
			bean.getAdditionalParameters().put("attributename", attributeKey);

			bean.getAdditionalParameters().put("attributevalue", oldValue);
			String key = "emxXTDP.Attribute." + attrKeyTemp;

			String value = getApiHelper().getMessage(context, key);
			if (UIUtil.isNotNullAndNotEmpty(value) && (!value.equalsIgnoreCase(key))
					&& !DESCRIPTION.equalsIgnoreCase(attributeKey)) {
				modifiedDesc = description.replace(attributeKey, value);
				bean.getAdditionalParameters().put("attributedisplayname", value);
			}
		} catch (Exception e) {
			// do nothing
		}
		return modifiedDesc;
	}

	/**
	 * Splits the description at the first " to ", or else at the first " from ", into relationship
	 * text (before) and object text (after). When neither appears, both are empty. The object text
	 * is then looked up as a "type name revision" key; unknown keys go to
	 * modifyTNRforDisconnected. Either way the result is checked for a user group and trimmed.
	 */
	protected String getModifiedDescriptionForConnection(Context context, Map<String, Map<String, String>> attrMap,
			String description, Dataobject objectDetails, String actionName, HistoryBean bean)
			throws FoundationException, MatrixException {
		String newdescription = "";
		String clause = "";
		String parseDescForName = "";
		String parseDescForRelName = "";
		Map<String, String> additionalParameters = bean.getAdditionalParameters();
		if (description.contains(" to ")) {
			// from "description - From: Test2 to the context object."
			// to physicalId = "Test2 to the context object")
			parseDescForName = description.split(" to ")[1];
			// relName = "From: Test2"
			parseDescForRelName = description.split(" to ")[0];
		}

		else if (description.contains(" from ")) {
			// from "description - To: Test34 from the context object."
			// to physicalid = Test34 from the context object)
			parseDescForName = description.split(" from ")[1];
			// to relName = "To: Test34"
			parseDescForRelName = description.split(" from ")[0];
		}
		String physicalId = parseDescForName.trim();
		String relName = parseDescForRelName.trim();

		String resultString = "";

		// Only "connect" (ignoring case) selects the connect clause; every other action, including
		// "disconnect", gets the disconnect clause.
		clause = "connect".equalsIgnoreCase(actionName)
				? "emxXTDP.ObjectHistory.ConnectClause"
				: "emxXTDP.ObjectHistory.DisconnectClause";
		clause = getApiHelper().getMessage(context, clause);

		String ctxt = (String) objectDetails.getDataelements().get(CONTEXT_TITLE);

		// physicalId = the relationship to object phyicalid so check only to object
		// physicalids
		if (attrMap.get(PHYSICALIDMAP).containsKey(physicalId)) {
			additionalParameters.put(TITLE,
					modifyTitleforSpecialcasesConnected(context, attrMap.get(TYPEMAP).get(physicalId),
							attrMap.get(TITLEMAP).get(physicalId), attrMap, physicalId));

			additionalParameters.put(TYPE, attrMap.get(TYPEMAP).get(physicalId));
			additionalParameters.put("relName", relName);
			additionalParameters.put("isConnected", "true");
			if (UIUtil.isNotNullAndNotEmpty(attrMap.get(PROXY_ACTUALID_MAP).get(physicalId))) {
				additionalParameters.put(attribute_proxy_id, attrMap.get(PROXY_ACTUALID_MAP).get(physicalId));
			}
			String type = attrMap.get(TYPEMAP).get(physicalId);
			String name = attrMap.get(TITLEMAP).get(physicalId);
			try {

				type = type.trim();
				name = name.trim();
				name = modifyTitleforSpecialcasesConnected(context, type, name, attrMap, physicalId);
				String typeKey = "emxXTDP.Type." + type.replace(" ", "_");
				String typeValue = getApiHelper().getMessage(context, typeKey);
				// A missing type message is replaced by a single space, so the sentence still
				// reads "  name clause context-title" without the type key text.
				if (UIUtil.isNullOrEmpty(typeValue) || (typeKey.equalsIgnoreCase(typeValue)))
					typeValue = " ";

				resultString = typeValue + " " + name + " " + clause + " " + ctxt;
				newdescription = resultString;
			} 
			
			catch (Exception e) {
				// do nothing
			}
		} else {
			additionalParameters.put("relName", relName);
			additionalParameters.put("isConnected", "false");
			// For objects not in the maps, the type, name and revision are recovered from the
			// description text itself.
			resultString = modifyTNRforDisconnected(context, physicalId, additionalParameters);

			newdescription = resultString + " " + clause + " " + ctxt;
			HistoryUtil.log(_log, "HistoryAbstractImplementation.getModifiedDescriptionForConnection:: description for disconnect event= {}", description);

		}
		// Falls back to the raw description when no sentence was built.
		if (newdescription.isEmpty())
			newdescription = description;
		newdescription = checkForUserGroup(context, bean, newdescription, clause, ctxt, physicalId);
		return newdescription.trim();

	}

	/**
	 * Applies only when the object text starts with the group proxy type. It removes the name and
	 * revision parameters, replaces the title with the no-access text in "<<" and ">>" markers,
	 * and builds "group-proxy-type <<no access>> clause title". The proxy uri uses the word that
	 * follows the type's words: with a two-word type, "W1 W2 n r" gives "<uuid:n>".
	 */
	String checkForUserGroup(Context context, HistoryBean bean, String modifiedTitle, String clause, String title,
			String physicalId) throws FoundationException, MatrixException {
		String message = modifiedTitle.trim();
		if (physicalId.indexOf(type_group_proxy) == 0) {
			bean.getAdditionalParameters().remove("name+revision");
			bean.getAdditionalParameters().remove("name");
			bean.getAdditionalParameters().remove("revision");
			String groupProxyTypeName = getApiHelper().getMessage(context, "emxXTDP.Type.Group_Proxy");
			String thirdPartyData = getApiHelper().getMessage(context, "emxXTDP.ObjectHistory.UserGroup.NoAccess");
			bean.getAdditionalParameters().put(TITLE, noAccessBrackets_start + thirdPartyData + noAccessBrackets_end);
			message = groupProxyTypeName + " " + noAccessBrackets_start + thirdPartyData + noAccessBrackets_end + " " + clause
					+ " "
					+ title;
			String[] tempPhysical = physicalId.split(" ");
			int index = type_group_proxy.split(" ").length;
			bean.getAdditionalParameters().put(attribute_proxy_uri, "<uuid:" + tempPhysical[index] + ">");

		}
		return message;

	}

	/**
	 * Returns "" for a null or empty user name; otherwise the cached value, or a looked-up full
	 * name that is stored before returning. A failed lookup propagates and is not cached.
	 */
	public String getFullNameOfUser(Context context, String isUserName) throws FoundationException, MatrixException {
		if (UIUtil.isNullOrEmpty(isUserName))
			return "";
		else if (fullNameMapping.containsKey(isUserName)) {
			return fullNameMapping.get(isUserName);
		} else {
			String fullName = getHelper().getUserFullName(context, isUserName);
			fullNameMapping.put(isUserName, fullName);
			return fullName;
		}
	}

	/**
	 * Only the Person type is changed: its title is treated as a user name and replaced by the
	 * full name, both in the result and in the title map under physicalId. Other types, an empty
	 * type or a failed lookup return the name unchanged.
	 */
	protected String modifyTitleforSpecialcasesConnected(Context context, String type, String name,
			Map<String, Map<String, String>> attrMap, String physicalId) throws FoundationException, MatrixException {
		if (UIUtil.isNullOrEmpty(type))
			return name;
		String tempName;

		try {
			if (ENOXPackageCommonConstants.TYPE_PERSON.equalsIgnoreCase(type)) {
				tempName = getFullNameOfUser(context, name);
				attrMap.get(TITLEMAP).put(physicalId, tempName);

				return tempName;
			}

		} catch (Exception e) {
			// do nothing
		}
		return name;
	}

	/**
	 * Rewrites "type name revision" text for an object not in the maps, trying each type from
	 * getPossibleConnectionTypes in order. A type matches when the text contains it anywhere, so a
	 * later match can overwrite the parameters of an earlier one. A failure for one type is
	 * ignored and the next type is tried.
	 */
	protected String modifyTNRforDisconnected(Context context, String physicalId, Map<String, String> additionalParameters)
			throws FoundationException, MatrixException {
		if (UIUtil.isNullOrEmpty(physicalId))
			return physicalId;
		String tempName = physicalId.trim();

		for (String type : getPossibleConnectionTypes()) {
			try {

				// Title and type both to be provided in the payload
				if (ENOXPackageCommonConstants.TYPE_PERSON.equalsIgnoreCase(type) && physicalId.contains(type)) {
					// The second word is taken as the user name. For example "Person u1 -" with
					// full name "U One" becomes "Person U One" once " -" is removed, and the title
					// parameter is "U One".
					String[] splitArray = tempName.split(" ");
					String fullName = getFullNameOfUser(context, splitArray[1]);
					tempName = tempName.replace(splitArray[1], fullName);
					tempName = tempName.replace(" -", "");
					additionalParameters.put("title", fullName);
				}

				// Type and name & revision both to be provided in the payload
				if (physicalId.contains(type)) {
					additionalParameters.put("type", type);
					// Assumes the text starts with the type followed by one space; for "Person u1
					// -" this gives "u1 -".
					String nameRev = physicalId.substring(type.length() + 1, physicalId.length());
					additionalParameters.put("name+revision", nameRev);
					String keyType = type.replace(" ", "_");
					String replaceTypePhy = "emxXTDP.Type." + keyType;
					replaceTypePhy = getApiHelper().getMessage(context, replaceTypePhy);
					tempName = tempName.replace(type, replaceTypePhy);
				}

				//Special case for VPM Reference. Title to be sent in the payload
				if (ENOXPackageCommonConstants.TYPE_VPMREFERENCE.equalsIgnoreCase(type) && physicalId.contains(type)) {
					// For VPM references the shown text is just the name and revision part.
					tempName = additionalParameters.get("name+revision");
				}
			} catch (Exception e) {
				// do nothing
			}
		}

		return tempName;
	}

	/**
	 * To fetch the History Data
	 * 
	 * @param context
	 * @param objectId
	 * @return
	 * @throws MatrixException
	 */

	protected Map<String, StringList> getHistoryData(Context context, String objectId, String[] objArray, boolean fetchAllRecords) throws MatrixException {
		Map<String, StringList> historyBusMap = new HashMap<>();

		try {
			// Business object based on reference passed as part of request URI
			BusinessObject object = null;
			if (UIUtil.isNotNullAndNotEmpty(objectId)) {
				object = new BusinessObject(objectId);
			} else if (objArray != null && objArray.length == 3) {
				object = new BusinessObject(objArray[0], objArray[1], objArray[2], vault);
			}

			// Get from properties the max number of records to be sent as response
			String maxRecordsStr = XTDPResourceBundle.getSetting("emxXTDP.ObjectHistory.maxRecords");
			// Zero is the fallback for a missing, unparsable or non-positive setting, and it means
			// no limit.
			long maxRecords = 0;
			try {
				if (UIUtil.isNotNullAndNotEmpty(maxRecordsStr) && !"emxXTDP.ObjectHistory.maxRecords".equalsIgnoreCase(maxRecordsStr)) {
					maxRecords = Long.parseLong(maxRecordsStr.trim());
				}
			} catch (Exception e) {
				maxRecords = 0;
			}

			// query to get the history count from DB
			StringList selHistoryCountList = new StringList(1);
			selHistoryCountList.add("history.count");
			BusinessObjectWithSelect historyMap = getBusDetails(context, selHistoryCountList, object);
			StringList busSel = getSelectDataList(historyMap, "history.count");
			// The total count decides below whether the full history or only a recent date range
			// is read.
			long historyCount = Long.parseLong(busSel.get(0).trim());

			SimpleDateFormat format = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat());

			StringList time = null;
			StringList event = null;
			StringList user = null;
			StringList state = null;
			StringList description = null;

			// if the property value is zero, all records to be sent
			// if fetchAll is true, all records to be sent as well
			if ((maxRecords <= 0) || fetchAllRecords) {
				// Count plus one guarantees the else branch, which reads the whole history.
				maxRecords = historyCount + 1;
			}

			StringList selectList = new StringList(1);
			selectList.clear();
			// Example: 120 records with a cap of 50 reads record 70, takes the date part of its
			// time and selects records between that date and an empty upper bound. Because only
			// the day is kept, earlier records from that same day are included too, so more than
			// 50 records can come back.
			if (historyCount > maxRecords) { // Condition when (maxRecords < historyCount)
				selectList.add("history[" + (historyCount - maxRecords) + "]");

				historyMap = getBusDetails(context, selectList, object);
				String latestDate = getTime(getSelectData(historyMap, "history[" + (historyCount - maxRecords) + "]"));
				String timeStr = "[" + getDateFormattedForFirstRec(format, latestDate) + "|]";
				selectList.clear();
				selectList.add("history.event.between" + timeStr);
				selectList.add("history.time.between" + timeStr);
				selectList.add("history.user.between" + timeStr);
				selectList.add("history.state.between" + timeStr);
				selectList.add("history.description.between" + timeStr);
				historyMap = getBusDetails(context, selectList, object);
				time = getSelectDataList(historyMap, "history.time.between");
				event = getSelectDataList(historyMap, "history.event.between");
				user = getSelectDataList(historyMap, "history.user.between");
				state = getSelectDataList(historyMap, "history.state.between");
				description = getSelectDataList(historyMap, "history.description.between");
			} else { // condition when maxRecords is > the history count
				selectList.add("history.event");
				selectList.add("history.time");
				selectList.add("history.user");
				selectList.add("history.state");
				selectList.add("history.description");
				selectList.add("name");
				historyMap = getBusDetails(context, selectList, object);
				time = getSelectDataList(historyMap, "history.time");
				event = getSelectDataList(historyMap, "history.event");
				user = getSelectDataList(historyMap, "history.user");
				state = getSelectDataList(historyMap, "history.state");
				description = getSelectDataList(historyMap, "history.description");
			}

			// Prepare the map that is to be returned with respective string lists
			historyBusMap.put(TIME, time);
			historyBusMap.put(USER, user);
			historyBusMap.put(ACTION, event);
			historyBusMap.put(STATE, state);
			historyBusMap.put(DESCRIPTION, description);
		} catch (Exception e) {
			throw new MatrixException(e.toString());
		}
		return historyBusMap;
	}

	/**
	 * Helper method to get Bus Details
	 * 
	 * @param context
	 * @param selectList
	 * @param object
	 * @throws MatrixException
	 */
	protected BusinessObjectWithSelect getBusDetails(Context context, StringList selectList, BusinessObject object)
			throws MatrixException {
		// Every database read in getHistoryData goes through this method and the two below.
		return object.select(context, selectList);
	}

	/**
	 * Helper method to get Select Data List
	 * 
	 * @param historyMap
	 * @param select
	 * @returns
	 * @throws MatrixException
	 */
	protected StringList getSelectDataList(BusinessObjectWithSelect historyMap, String select) throws MatrixException {
		return historyMap.getSelectDataList(select);
	}

	/**
	 * Helper method to get Select Data
	 * 
	 * @param historyMap
	 * @param select
	 * @returns
	 * @throws MatrixException
	 */
	protected String getSelectData(BusinessObjectWithSelect historyMap, String select) throws MatrixException {
		return historyMap.getSelectData(select);
	}

	/**
	 * Reads the MM/dd/yyyy date at the start of a history time value and formats
	 * it with the given format
	 * 
	 * @param format
	 * @param time
	 * @return string
	 * @throws MatrixException
	 */
	String getDateFormattedForFirstRec(SimpleDateFormat format, String time) throws MatrixException {
		final String INPUT_DATE_FORMAT = "MM/dd/yyyy";
		// DateFormat.parse reads only the leading date and ignores the rest, so "10/9/2020
		// 10:34:50 AM" becomes 9 October 2020; the US locale fixes how the input is read.
		SimpleDateFormat inputFormat = new SimpleDateFormat(INPUT_DATE_FORMAT, Locale.US);
		String trimmedDate = time.trim();
		try {
			return format.format(inputFormat.parse(trimmedDate));
		} catch (ParseException e) {
			throw new MatrixException(e.toString());
		}
	}

	/**
	 * Returns the text after "time:" and before any "state:", untrimmed; "" when there is no
	 * "time:". Example: " time: 10/9/2020 10:34:50 AM state: Draft" gives " 10/9/2020 10:34:50 AM
	 * ". The 5 is the length of "time:".
	 */
	protected String getTime(String historyStr) {

		String time = "";
		String timeMark = "time:";
		String stateMark = "state:";

		// extract time
		int timeStart = historyStr.indexOf(timeMark);
		if (timeStart >= 0) {
			time = historyStr.substring(timeStart + 5, historyStr.length());
			int stateMarkStart = time.indexOf(stateMark);

			if (stateMarkStart >= 0) {
				time = time.substring(0, stateMarkStart);
			}
		}

		return time;
	}

	/**
	 * Must run before getHistoryData whenever the object is looked up by type, name and revision.
	 */
	public void setVaultFromContext(Context context) {
		vault = context.getVault().getName();
	}

	/**
	 * This is used for Proxy
	 * 
	 * @return
	 */
	public Map<String, String> getProxyConfigForHistory() {

		// Only the keys matter: getProxyObjIDMap checks membership of an object's type, so the
		// values just repeat the type names.
		Map<String, String> typeConfig = new HashMap<>();
		typeConfig.put(getApiHelper().getDocumentType(), getApiHelper().getDocumentType());
		typeConfig.put(getApiHelper().getRouteType(), getApiHelper().getRouteType());
		typeConfig.put(getApiHelper().getRouteTemplateType(), getApiHelper().getRouteTemplateType());
		typeConfig.put(getApiHelper().getClassificationType(), getApiHelper().getClassificationType());
		return typeConfig;

	}

	/**
	 * This function is used to show the appropriate modify state description.
	 * Checking the policy to fetch the proper NLS name for the state value.
	 * 
	 * @param context
	 * @param bean
	 * @return
	 */
	String handleModifyStateEvent(Context context, String stateDisplayName, HistoryBean bean, String contextPolicy) {
		String description = "";
		try {
			String tempcontextpolicy=contextPolicy.replace(" ", "_");
			String propStateName = stateDisplayName.replace(" ", "_");
			HistoryUtil.log(_log,"HistoryAbstractImplementation.handleModifyStateEvent:: tempcontextpolicy={}, propStateName={}",tempcontextpolicy,propStateName);
			String stateProperty = "emxXSourcing.State." + tempcontextpolicy + "." + propStateName;
			String propStateDisplayName = getApiHelper().getMessage(context, stateProperty);
			HistoryUtil.log(_log,"HistoryAbstractImplementation.handleModifyStateEvent:: stateDisplayName={}",propStateDisplayName);
			description = HistoryUtil.getFormattedNLSMessage(context, "emxXSourcing.ObjectHistory.ModifyState", propStateDisplayName);
			HistoryUtil.log(_log,"HistoryAbstractImplementation.handleModifyStateEvent:: description={}",description);
			bean.setAction("modifystate");

		} catch (Exception e) {
			// do nothing
		}
		return description;
	}

	/**
	 * Selects the title, policy and type into the keys "contexttitle", "contextpolicy" and
	 * "contexttype", which getObjectHistory and getHistoryImplInstance read back.
	 */
	public static Dataobject getContextObjectDetails(Context context, String objectId)
			throws FoundationException, MatrixException {
		List<Select> selects = new ArrayList<>();
		selects.add(new Select(CONTEXT_TITLE, "attribute[Title]", ExpressionType.BUS, null, false));
		selects.add(new Select("contextpolicy", "policy", ExpressionType.BUS, null, false));
		selects.add(new Select("contexttype", "type", ExpressionType.BUS, null, false));
		return ObjectUtil.print(context, objectId, null, selects);
	}

	/**
	 * Uses DefaultHistoryImplementation unless the type is a TDP publication or package, in which
	 * case the TDP class is loaded by name. Any failure to load or create it keeps the default
	 * instance.
	 */
	public static HistoryAbstractImplementation getHistoryImplInstance(Context context, Dataobject objectDetails)
			throws FoundationException, MatrixException {
		String type = (String) objectDetails.getDataelements().get("contexttype");
		HistoryAbstractImplementation impl = new DefaultHistoryImplementation();
		if (ENOXPackageCommonConstants.TYPE_TDP_PUBLICATION.equalsIgnoreCase(type) || ENOXPackageCommonConstants.TYPE_TDP_PACKAGE.equalsIgnoreCase(type)) {
			try {
			impl = (HistoryAbstractImplementation) Class
					.forName("com.lanvebex.enovia.dstdp.helper.TDPHistoryImpl").newInstance();
			} catch (Exception e) {
				//do nothing
			}
		}
		return impl;
	}

	/**
	 * Called once after all database records are processed; the result goes straight to
	 * prepareNewResponseBody.
	 */
	protected abstract List<HistoryBean> getCustomHistoryEntries(Context context, Dataobject objectDetails);

	/**
	 * Called for every record that passed the repeat check; a true result drops the record before
	 * its description is rewritten.
	 */
	protected abstract Boolean skipRecord(String[] allowedActions, String action, String description, String state);

	/**
	 * Called last, after the custom entries are gathered and before the success flag is set.
	 */
	protected abstract void prepareNewResponseBody(Context context, List<HistoryBean> customHistoryEntries);

	/**
	 * Type names tried in order, by substring match, when parsing the text of objects not found in
	 * the relationship maps.
	 */
	protected abstract List<String> getPossibleConnectionTypes();

	/**
	 * Called for each kept record after all its fields are set and before it is added to the body.
	 */
	protected abstract void processCustomLoggedEvents(Context context, HistoryBean bean);
	
	/**
	 * Supplies the policy used in the state message keys for promote, demote and modify state
	 * descriptions.
	 */
	protected abstract String getContextObjectMainPolicy();

}
