/*
 * Declares an empty class PermissionHelper with no members or behavior.
 */
package com.selsarix.tvpi.library.permission

class PermissionHelper
