// Stand-in for the maker's licence model: it holds the user and key it is built from, and
// validates and grants nothing.
package com.macrofocus.license

class LicenseModel(val username: String?, val key: String?)
