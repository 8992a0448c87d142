// Stand-in for the measurement SDK's internal event manager (not available here). Analytics is a
// service that does not exist here: events, listeners and conditional properties go nowhere,
// nothing is ever recorded, so every lookup finds no value.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class zzlj {
    public List zzN(boolean includeInternal) {
        return new ArrayList();
    }

    public Map zzO(String origin, String prefix, boolean includeInternal) {
        return new HashMap();
    }

    public List zzab(String origin, String prefix) {
        return new ArrayList();
    }

    public Boolean zzi() {
        return null;
    }

    public String zzj() {
        return null;
    }

    public Long zzk() {
        return null;
    }

    public Integer zzl() {
        return null;
    }

    public Double zzm() {
        return null;
    }

    public String zzac() {
        return null;
    }

    public String zzad() {
        return null;
    }

    public String zzP() {
        return null;
    }

    public String zzae() {
        return null;
    }

    public void zzA(String origin, String name, Bundle params) {
    }

    public void zzB(String origin, String name, Bundle params, boolean flag1, boolean flag2, long timestamp, long time) {
    }

    public void zzU(zzjp interceptor) {
    }

    public void zzV(zzjq listener) {
    }

    public void zzW(zzjq listener) {
    }

    public void zzX(String name) {
    }

    public void zzY(Bundle bundle) {
    }

    public void zzaa(String origin, String name, Bundle params) {
    }
}
