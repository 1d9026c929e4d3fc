// Stand-in for the tracker's personalize response.
package com.my.tracker.personalize;

public class PersonalizeResponse {
}
