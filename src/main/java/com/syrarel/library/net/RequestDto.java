/*
 * Contract for request objects that flatten their fields into string parameters.
 */
package com.syrarel.library.net;

import java.util.Map;

public interface RequestDto {
    Map<String, String> toMap();
}
