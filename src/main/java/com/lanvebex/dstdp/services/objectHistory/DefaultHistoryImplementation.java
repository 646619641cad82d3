/*
 * Fills in the hooks of HistoryAbstractImplementation with minimal behaviour: no custom entries,
 * filtering by an allowed-action list, and only person connections. It sorts the final response
 * body by date and moves create entries to the front. It also replaces custom event descriptions
 * with localized messages looked up by action.
 */
package com.lanvebex.dstdp.services.objectHistory;

import com.lanvebex.dstdp.common.ENOXPackageCommonConstants;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/*
 * Default implementation for HistoryAbstractImplementation.
 */
class DefaultHistoryImplementation extends HistoryAbstractImplementation {

    private static final XLogger _log = XLoggerFactory.getXLogger(DefaultHistoryImplementation.class) ;

    @Override
    protected String getContextObjectMainPolicy() {
        return "";
    }

    @Override
    protected List<HistoryBean> getCustomHistoryEntries(Context context, Dataobject contextObject) {
        // A new empty mutable list is returned each time, so no custom entries are added.
        List<HistoryBean> customBeans = new ArrayList<>();

        return customBeans;
    }

    @Override
    protected Boolean skipRecord(String[] allowedActions, String action, String description, String state) {

        try {
            // An empty allowed list keeps every record; otherwise a record is skipped when its
            // action is not listed. For example, allowed {"create","modify"} with action "delete"
            // gives true. The match is case-sensitive, and any exception, such as from a null
            // array, is swallowed and the record is kept.
            if ( allowedActions.length != 0 ) {
                if(!Arrays.asList(allowedActions).contains(action))
                    return true;
            }
        }
        catch(Exception ex) {}

        return false;
    }

    @Override
    protected void prepareNewResponseBody(Context context, List<HistoryBean> beans) {

        HistoryUtil.log(_log, "DefaultHistoryImplementation.prepareNewResponseBody:: sorting the final list as per HistoryComparator");
        // The response bean's own body list is sorted in place, so the response sees the new order
        // without setting the body again.
        List<HistoryBean> objectListToSort = getResponseBean().getBody();
        Collections.sort(objectListToSort, new HistoryComparator());

        // If the earliest entry is already a create action, no reordering is needed.
        if (!objectListToSort.isEmpty() && "create".equalsIgnoreCase(objectListToSort.get(0).getAction()))
        	return;

        HistoryUtil.log(_log, "DefaultHistoryImplementation.prepareNewResponseBody:: create log not found at first position hence reordering");
        // Otherwise each create entry is moved to the front. Removing at i and inserting at 0
        // shifts the earlier entries up by one, so i+1 still points past the moved entry. For
        // example, [a,b,c(create),d] at i=2 becomes [c,a,b,d], and the scan goes on with d.
        for (int i=0;i<objectListToSort.size();i++) {

            HistoryBean bean = objectListToSort.get(i);
            if("create".equalsIgnoreCase(bean.getAction())) {
                objectListToSort.remove(i);
                objectListToSort.add(0, bean);
            }
        }

    }

    @Override
    protected List<String> getPossibleConnectionTypes() {
        // Only the person type is offered as a connection type.
        return Arrays.asList(ENOXPackageCommonConstants.TYPE_PERSON);
    }

    @Override
    protected void processCustomLoggedEvents(Context context, HistoryBean bean) {

        try {
            // The message key is built from the action; action "approve", for example, gives
            // emxXTDP.ObjectHistory.approve.event.description. If the lookup fails, the key itself
            // comes back as the description.
            String endDescription = HistoryUtil.getFormattedNLSMessage(context, "emxXTDP.ObjectHistory." + bean.getAction() + ".event.description");
            bean.setDescription(endDescription);
            HistoryUtil.log(_log,"DefaultHistoryImplementation.{}:: end description={}",bean.getAction(),endDescription);
        }
        catch(Exception ex) {
            // On failure, the bean keeps the description it already had.
            _log.catching(ex);

        }
    }
}
