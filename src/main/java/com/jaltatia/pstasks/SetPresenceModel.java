/*
 * Configuration node for a set-presence task, holding the presentity URI and person state that the
 * execution uses as defaults when input data lacks them. Validation requires both values to be
 * non-blank.
 */
package com.jaltatia.pstasks;

import com.roobroo.bpm.model.BpmNode;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Set Presence BPM Task configuration model
 */
public class SetPresenceModel extends BpmNode {

    private static final long serialVersionUID = 1L;

    public String presentityUri;
    public String personState;

    public SetPresenceModel(String name, String id) {
        super(name, id);
    }

    /**
     * @return the personState
     */
    public final String getPersonState() {
        return personState;
    }

    /**
     * @param personState the personState to set
     */
    public final void setPersonState(String personState) {
        this.personState = personState;
    }

    /**
     * @return presentityUri
     */
    public final String getPresentityUri() {
        return presentityUri;
    }

    /**
     * @param uri the presentityUri to set
     */
    public final void setPresentityUri(String uri) {
        this.presentityUri = uri;
    }

    /* (non-Javadoc)
     * @see com.roobroo.bpm.model.BpmNode#validateProperties(java.util.List, java.util.List)
     */
    @Override
    public boolean validateProperties(List<String> warnings, List<String> errors) {
        // StringUtils.isBlank treats null, empty and whitespace-only strings alike, so a value of
        // " " also fails validation.
        boolean ok = !StringUtils.isBlank(personState) && !StringUtils.isBlank(presentityUri);
        if (!ok){
            errors.add("Presentity URI and presence state cannot be empty");
        }
        // The parent validation is called before "&& ok", so it still runs and can add its own
        // errors when this node's check has already failed.
        return super.validateProperties(warnings, errors)&& ok;
    }

}
