// Stand-in for AwesomeValidation in its BASIC style: validate() matches each field's whole text against its
// regex, shows the error string on each field that fails (clearing it on those that pass), and returns
// whether all passed.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<TextView> fields = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /**
     * style is ignored and the BASIC behaviour is always used; the real class shows errors
     * differently for each style.
     */
    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errorRes) {
        fields.add((TextView) activity.findViewById(viewId));
        patterns.add(Pattern.compile(regex));
        errors.add(activity.getString(errorRes));
    }

    public boolean validate() {
        boolean valid = true;
        for (int i = 0; i < fields.size(); i++) {
            if (patterns.get(i).matcher(fields.get(i).getText()).matches()) {
                fields.get(i).setError(null);
            } else {
                fields.get(i).setError(errors.get(i));
                valid = false;
            }
        }
        return valid;
    }
}
