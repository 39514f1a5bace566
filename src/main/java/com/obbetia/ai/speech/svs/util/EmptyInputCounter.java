/*
 * Counts empty inputs that arrive before the first non-empty one. Once any input has text, the
 * count freezes. The check reports true from the 101st empty input on, because the count must
 * exceed 100.
 */
package com.obbetia.ai.speech.svs.util;

import android.text.TextUtils;

public class EmptyInputCounter {
    private int emptyCount = 0;
    private boolean hasValue;
    private static final int THRESHOLD = 100;

    private boolean exceedsLimit(String input) {
        if(TextUtils.isEmpty(input)){
            if(!hasValue){
                emptyCount++;
            }
        }
        else{
            hasValue = true;
        }
        return emptyCount > THRESHOLD;
    }

    public static boolean check(EmptyInputCounter counter, String input){
        // A null counter always reports false.
        if(counter == null){
            return false;
        }
        return counter.exceedsLimit(input);
    }

}
