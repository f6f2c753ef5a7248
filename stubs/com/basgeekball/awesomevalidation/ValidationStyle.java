// Stand-in for AwesomeValidation's ValidationStyle: only BASIC, errors shown on the fields themselves.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
