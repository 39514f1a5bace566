package com.selsarix.tvpi.data;

import java.util.List;

/** The voice-command tips from the server: groups of up to four example phrases, one group per voice dialog. */
public class VoiceTipsResp {
    public List<List<String>> data;
}
