/*
 * Tracks recognition records by dialog request id so that other code can record a request's
 * progress and ask about its state. Callers add a record with putAsrData and change single fields
 * through the update methods, each of which does nothing when the id is not stored.
 * clearInvalidData removes records whose own isInvalid test passes. For an unknown id the queries
 * fall back to fixed answers: isActive, isEndSpeech and isNeedEndCallBack return false, while
 * isCancel, notHasFinalResult and notHasResult return true.
 */
package com.obbetia.ai.speech.svs;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One AsrData per dialogRequestId in a plain HashMap. Every method holds this object's lock.
 */
public class AsrDataManager {
    /**
     * Keys are dialog request ids. HashMap accepts a null key and null values.
     */
    private Map<String, AsrData> dataMap = new HashMap<>();

    public synchronized void clearInvalidData() {
        // Keys are collected first and removed after the loop, because removing from a HashMap
        // while iterating its entry set this way throws ConcurrentModificationException.
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, AsrData> entry : dataMap.entrySet()) {
            String key = entry.getKey();
            AsrData value = entry.getValue();
            if (value.isInvalid()) {
                Log.w("AsrDataManager", "clearInvalidData: " + key);
                list.add(key);
            }
        }
        for (String key : list) {
            dataMap.remove(key);
        }
    }

    public synchronized AsrData getAsrData(String dialogRequestId) {
        try {
            // If a null record was stored under this id, get also yields null, so null means
            // either an unknown id or a null record.
            if (dataMap.containsKey(dialogRequestId)) {
                return dataMap.get(dialogRequestId);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public synchronized String getSessionId(String dialogRequestId) {
        try {
            if (dataMap.containsKey(dialogRequestId)) {
                // An unknown id gives null. If a null record was stored, the field access throws
                // NullPointerException, and the catch below returns "" instead.
                return dataMap.get(dialogRequestId).sessionId;
            }
            return null;
        } catch (Exception e) {
            return "";
        }
    }

    public synchronized boolean isActive(String dialogRequestId) {
        try {
            // True only for a stored record that is neither canceled nor finished. For example, a
            // record with cancelType 2 gives false.
            return dataMap.containsKey(dialogRequestId) && !dataMap
                    .get(dialogRequestId).isCanceled() && !dataMap.get(dialogRequestId).hasFinalResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup throws, and in that case the request is reported as active.
        return true;
    }

    public synchronized boolean isCancel(String dialogRequestId) {
        try {
            // By De Morgan, this is true when the id is unknown or the stored record is canceled.
            return !(dataMap.containsKey(dialogRequestId) && !dataMap
                    .get(dialogRequestId).isCanceled());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public synchronized boolean isEndSpeech(String dialogRequestId, boolean isVad) {
        try {
            if (dataMap.containsKey(dialogRequestId)) {
                // The answer comes only from the stored record's isEndSpeech flag.
                return dataMap.get(dialogRequestId).isEndSpeech;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized boolean isNeedEndCallBack(String dialogRequestId) {
        try {
            // True only for a stored, uncanceled record that has not yet been flagged as end of
            // speech. For an unknown id it is false.
            return dataMap.containsKey(dialogRequestId) && !dataMap
                    .get(dialogRequestId).isCanceled() && !dataMap.get(dialogRequestId).isEndSpeech;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized boolean notHasFinalResult(String dialogRequestId) {
        try {
            // True when the id is unknown or the record's final result has not been flagged.
            return !(dataMap.containsKey(dialogRequestId) && dataMap.get(dialogRequestId).hasFinalResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public synchronized boolean notHasResult(String dialogRequestId) {
        try {
            // hasResult treats both null and "" as no result, so either one gives true here.
            return !(dataMap.containsKey(dialogRequestId) && dataMap
                    .get(dialogRequestId).hasResult());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public synchronized void putAsrData(String dialogRequestId, AsrData data) {
        // Replaces any record already stored under the same id, including its flags and results.
        dataMap.put(dialogRequestId, data);
    }

    public synchronized void updateCancelType(String dialogRequestId, int cancelType) {
        try {
            // As in every update method, a value set before putAsrData for this id is dropped
            // without notice.
            if (dataMap.containsKey(dialogRequestId)) {
                dataMap.get(dialogRequestId).cancelType = cancelType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateFirstWordDuration(String dialogRequestId, long firstWordDuration) {
        try {
            if (dataMap.containsKey(dialogRequestId)) {
                dataMap.get(dialogRequestId).firstWordDuration = firstWordDuration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateHasFinalResult(String dialogRequestId, boolean hasFinalResult) {
        try {
            if (dataMap.containsKey(dialogRequestId)) {
                dataMap.get(dialogRequestId).hasFinalResult = hasFinalResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateHasForceEnd(String dialogRequestId, boolean hasForceEnd) {
        try {
            if (dataMap.containsKey(dialogRequestId)) {
                dataMap.get(dialogRequestId).hasForceEnd = hasForceEnd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateHasSendEnd(String dialogRequestId, boolean hasSendEnd) {
        try {
            if (dataMap.containsKey(dialogRequestId)) {
                dataMap.get(dialogRequestId).hasSendEnd = hasSendEnd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateIsEndSpeech(String dialogRequestId, boolean isEndSpeech) {
        try {
            if (dataMap.containsKey(dialogRequestId)) {
                dataMap.get(dialogRequestId).isEndSpeech = isEndSpeech;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateLastResult(String dialogRequestId, String lastResult) {
        try {
            if (dataMap.containsKey(dialogRequestId)) {
                dataMap.get(dialogRequestId).lastResult = lastResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateLastWordDuration(String dialogRequestId, long lastWordDuration) {
        try {
            if (dataMap.containsKey(dialogRequestId)) {
                dataMap.get(dialogRequestId).lastWordDuration = lastWordDuration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateSessionId(String dialogRequestId, String sessionId) {
        try {
            if (dataMap.containsKey(dialogRequestId)) {
                dataMap.get(dialogRequestId).sessionId = sessionId;
            }
        } catch (Exception e) {
        }
    }
}
