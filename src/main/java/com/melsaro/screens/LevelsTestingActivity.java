/*
 * Test screen that plays through every level automatically after the start button is tapped. Each
 * round takes the first available level and answers it with the level's own isTrue value. When the
 * answer callback fires, it checks on the main thread whether all levels are done. If not, the
 * next round starts 100 ms later; if so, a toast is shown and the activity finishes.
 */
package com.melsaro.screens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.game.quiz.GameLevelManager;
import app.game.quiz.QuizAnswerController;
import app.game.quiz.QuizLevel;
import app.util.TaskRunner;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.trueorfalsev1.R;

public class LevelsTestingActivity extends Activity {

    private QuizLevel currentLevel;
    private QuizAnswerController levelPlayer;

    private void startNextLevel() {
        // Casts the level manager to GameLevelManager and its level to QuizLevel, so other types
        // throw ClassCastException. A null level ends the loop silently, with no toast.
        currentLevel = (QuizLevel) ((GameLevelManager) AppContext.getCore().getGameContext().getLevelManager()).getFirstAvailableLevel();
        if (currentLevel == null) {
            return;
        }

        // Each level gets a new controller, which replaces the previous one in levelPlayer.
        levelPlayer = new QuizAnswerController(currentLevel);
        Log.d("PLAY", "Playing level:" + currentLevel.getOrder());
        levelPlayer.setAnswerListener(new QuizAnswerController.QuizAnswerListener() {
            @Override
            public void onAnswered(boolean correct) {
                TaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        checkAllLevelsCompleted();
                    }
                });

            }
        });

        levelPlayer.begin();
        // Answers with the level's own truth value.
        levelPlayer.checkAnswer(currentLevel.isTrue());
    }

    private void checkAllLevelsCompleted() {
        if (AppContext.getCore().getGameContext().getLevelManager().allLevelsCompleted()) {
            Toast.makeText(this, "AllLevelsCompleted", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Waits 100 ms before fetching and starting the next level.
            TaskRunner.runDelayed(100, new Runnable() {
                @Override
                public void run() {
                    startNextLevel();
                }
            });
        }
    }

    private void onStartClicked() {
        startNextLevel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels_testing);

        findViewById(R.id.app_level_testing_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClicked();
            }
        });
    }
}
