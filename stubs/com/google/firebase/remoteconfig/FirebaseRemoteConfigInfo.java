// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (API before 19.0): the settings
// currently in force.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
