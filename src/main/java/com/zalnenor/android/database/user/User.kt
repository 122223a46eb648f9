package com.zalnenor.android.database.user

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_table")
data class User(
    @PrimaryKey(autoGenerate = false) val userId: String,
    val customerEmail: String,
    val userPassword: String,
    val userName: String,
    val passwordRedeemCount: String,
    val userPdfLink: String,
    val userTourDistance: String,
    val appKey: String
)
