/*
 * Gson reads the answer's last_page field into lastPage, which stays null when the field is
 * absent.
 */
package com.dorteren.smartinsta.Model

import com.google.gson.annotations.SerializedName

// Paging information of a list answer
class Meta {
    @SerializedName("last_page")
    val lastPage: Int? = null
}
