// Stand-in for the tracker's personalize request.
package com.my.tracker.personalize;

public class PersonalizeRequest {
}
