/*
 * Passes each call straight to the UserDao it was given, adding no caching or threading.
 */
package com.zalnenor.android.database.user

class UserRepository(private val userDao: UserDao) {

    fun getAllUsers(): List<User> = userDao.getAllUsers()

    fun insertUser(user: User) {
        userDao.insertUser(user)
    }

    fun deleteAllUsers() {
        userDao.deleteAllUsers()
    }
}
