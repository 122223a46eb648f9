/*
 * Holds a UserRepository created over the UserDatabase's user DAO. On creation a GlobalScope
 * coroutine loads all users into allUsers in the background, and getUsers queries the repository
 * again on the calling thread and replaces that cached list. insert and deleteUsers log, then
 * launch a coroutine for the write.
 */
package com.zalnenor.android.ui.tour.selection.model

import android.app.Application

import com.belritix.smartmansions.utils.FileLog
import com.zalnenor.android.database.user.User
import com.zalnenor.android.database.user.UserDatabase
import com.zalnenor.android.database.user.UserRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserModel(private val application: Application) {

    companion object {
        internal val LOG_TAG = UserModel::class.java.simpleName
    }

    internal val repository: UserRepository
    private var allUsers :  List<User>?

    init {
        val userDao = UserDatabase.getUserDatabase(application).userDao()
        repository = UserRepository(userDao)
        // Stays null until the background load below or a getUsers call assigns it.
        allUsers = null
        GlobalScope.launch {
            allUsers = repository.getAllUsers()
        }
    }

    fun getUsers(): List<User>? {
        allUsers = repository.getAllUsers()

        return allUsers
    }

    fun insert(user: User) = GlobalScope.launch {
        FileLog.d(LOG_TAG,"insert user called for user $user")
        repository.insertUser(user)
    }

    fun deleteUsers() = GlobalScope.launch {
        FileLog.d(LOG_TAG,"delete all users called")
        repository.deleteAllUsers()
    }

}
