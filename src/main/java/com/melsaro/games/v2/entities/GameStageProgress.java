/*
 * Stage progress entity with all behavior inherited from A3GameStageProgressEntity.
 */
package com.melsaro.games.v2.entities;

import com.melsaro.app3arabilib.games.v2.game.A3GameStageProgressEntity;

public class GameStageProgress extends A3GameStageProgressEntity {

}
