/*
 * Declares SettingRowUtils, a class with no members.
 */
package com.sf.ipcamera.module.setting.view

class SettingRowUtils
