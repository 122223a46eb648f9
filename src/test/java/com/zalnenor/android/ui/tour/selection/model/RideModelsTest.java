package com.zalnenor.android.ui.tour.selection.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalnenor.android.database.tour.Tour;
import com.zalnenor.android.database.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import kotlinx.coroutines.Job;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RideModelsTest
{
    @Test
    public void usersAndToursAreStoredReadBackAndDeleted() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        User user = new User("1", "alex@example.com", "RIDE2099", "Alex Rider", "1", "hotel.pdf", "120 mi", "key");
        Tour coast = new Tour("11", "CoastRide", "2024-01-01", "CoastRide.zip", "Map", "15", "2099-12-31");
        Tour harbor = new Tour("12", "HarborRide", "2024-01-01", "HarborRide.zip", "List", "16", "2099-11-30");
        // as AuthActivity saves the reply
        await(new UserModel(app).insert(user));
        TourModel tourModel = new TourModel(app);
        await(tourModel.insert(coast));
        await(tourModel.insert(harbor));

        // as SmartMansion and AuthSplashActivity read them: the models fill their lists on a coroutine
        assertEquals(Collections.singletonList(user), read(new UserModel(app)::getUsers));
        List<Tour> tours = read(new TourModel(app)::getTours);
        assertEquals(2, tours.size());
        assertTrue(tours.contains(coast) && tours.contains(harbor));

        await(new UserModel(app).deleteUsers());
        await(new TourModel(app).deleteAllTours());
        assertTrue(read(new UserModel(app)::getUsers).isEmpty());
        assertTrue(read(new TourModel(app)::getTours).isEmpty());
    }

    private static void await(Job a_Job) throws InterruptedException
    {
        while (!a_Job.isCompleted())
        {
            Thread.sleep(5);
        }
    }

    private static <T> T read(Supplier<T> a_Getter) throws InterruptedException
    {
        T value = a_Getter.get();
        for (int i = 0; value == null && i < 1000; i++)
        {
            Thread.sleep(5);
            value = a_Getter.get();
        }
        return value;
    }
}
