/*
 * Declares an empty class with no members or behavior.
 */
package com.sf.ipcamera.module.base

class BaseModule
