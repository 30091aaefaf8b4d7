package com.jaltatia.pstasks;

import com.roobroo.bpm.model.BpmNode;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This is the workflow model which stores the user's input for retrieving the
 * presence status from the PS server. This class is used by the designer to
 * render the model based on the properties. We need to implement the
 * validateProperties() method.
 *
 */
public class GetPresenceModel extends BpmNode {

    private static final long serialVersionUID = 1L;
    public String watcherUri;
    public String presentityUri;

    public GetPresenceModel(String name, String id) {
        super(name, id);
    }

    public final String getWatcherUri() {
        return watcherUri;
    }

    public final void setWatcherUri(String watcherUri) {
        this.watcherUri = watcherUri;
    }

    public final String getPresentityUri() {
        return presentityUri;
    }

    public final void setPresentityUri(String presentityUri) {
        this.presentityUri = presentityUri;
    }

    @Override
    public boolean validateProperties(List<String> warnings, List<String> errors) {
        // Both URIs are required at design time; whitespace-only values are rejected.
        boolean isValid = (!StringUtils.isBlank(watcherUri)) && (!StringUtils.isBlank(presentityUri));
        if (!isValid) {
            errors.add("Watcher and presentity URI cannot be empty");
        }
        // The base validation runs even when this check fails, so its messages are also added to
        // the lists.
        return super.validateProperties(warnings, errors) && isValid;
    }
}
