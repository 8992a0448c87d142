// Stand-in for an internal SMS-retriever client call type of play-services-auth-api-phone (not
// available here): the task callbacks only take it and ignore it, so it has no members.
package com.google.android.gms.internal.auth_api_phone;

public class zzv {
}
