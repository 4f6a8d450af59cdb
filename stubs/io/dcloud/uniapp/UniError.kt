/** Stand-in for the runtime's error type. */
package io.dcloud.uniapp

class UniError(val errCode: Int, val errMsg: String)
