package com.selsarix.delib.deservice.def;

/**
 * Remote-control keys. A key goes to the TV by NAME (param of SKY_COMMAND_INPUT_KEY_PRESS), but the
 * app passes keys around as ORDINALS (RemoteManager.sendKeyCommand(int), the web remote's
 * pushController(int), analytics in RemoteDialogActivity.reportKeyEvent). The code's numbering
 * fixes 0 = POWER, 19 = CENTER, 21 = UP, 22 = DOWN, 23 = LEFT, 24 = RIGHT, 25 = BACK, 26 = MENU,
 * 27 = HOME; the other slots below 28 have no name in the code and are kept as reserved
 * placeholders so those ordinals stay where the code expects them.
 */
public class ObbetiaKeyMap {

    public enum ObbetiaKey {
        SKY_KEY_POWER,            // 0
        SKY_KEY_RESERVED_1,
        SKY_KEY_RESERVED_2,
        SKY_KEY_RESERVED_3,
        SKY_KEY_RESERVED_4,
        SKY_KEY_RESERVED_5,
        SKY_KEY_RESERVED_6,
        SKY_KEY_RESERVED_7,
        SKY_KEY_RESERVED_8,
        SKY_KEY_RESERVED_9,
        SKY_KEY_RESERVED_10,
        SKY_KEY_RESERVED_11,
        SKY_KEY_RESERVED_12,
        SKY_KEY_RESERVED_13,
        SKY_KEY_RESERVED_14,
        SKY_KEY_RESERVED_15,
        SKY_KEY_RESERVED_16,
        SKY_KEY_RESERVED_17,
        SKY_KEY_RESERVED_18,
        SKY_KEY_CENTER,           // 19
        SKY_KEY_RESERVED_20,
        SKY_KEY_UP,               // 21
        SKY_KEY_DOWN,             // 22
        SKY_KEY_LEFT,             // 23
        SKY_KEY_RIGHT,            // 24
        SKY_KEY_BACK,             // 25
        SKY_KEY_MENU,             // 26
        SKY_KEY_HOME,             // 27
        SKY_KEY_VOLUME_UP,
        SKY_KEY_VOLUME_DOWN,
        SKY_KEY_SHUTTLE_LEFT_SPEED_1,
        SKY_KEY_SHUTTLE_LEFT_SPEED_2,
        SKY_KEY_SHUTTLE_LEFT_SPEED_3,
        SKY_KEY_SHUTTLE_LEFT_SPEED_4,
        SKY_KEY_SHUTTLE_LEFT_SPEED_5,
        SKY_KEY_SHUTTLE_RIGHT_SPEED_1,
        SKY_KEY_SHUTTLE_RIGHT_SPEED_2,
        SKY_KEY_SHUTTLE_RIGHT_SPEED_3,
        SKY_KEY_SHUTTLE_RIGHT_SPEED_4,
        SKY_KEY_SHUTTLE_RIGHT_SPEED_5
    }
}
