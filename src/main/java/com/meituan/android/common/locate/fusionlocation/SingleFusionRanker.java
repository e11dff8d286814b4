/*
 * Scores a candidate location point for the ranking in FastLocationManager.onCandidatePoint. The
 * score is the sum of four parts taken from FusionCandiPoint tables and functions: kind, point
 * type, accuracy and age. Both the parts and the total are stored on the point so that they can be
 * logged. The ranker holds no state, so one lazily created instance serves every caller.
 */
package com.meituan.android.common.locate.fusionlocation;

import com.meituan.android.common.locate.fusionlocation.bean.FusionCandiPoint;
import com.meituan.android.common.locate.util.LogUtils;

public final class SingleFusionRanker {
    public static volatile SingleFusionRanker instance;

    public static SingleFusionRanker getInstance() {
        if (instance == null) {
            synchronized (SingleFusionRanker.class) {
                if (instance == null) {
                    instance = new SingleFusionRanker();
                }
            }
        }
        return instance;
    }

    private SingleFusionRanker() {
    }

    // Sums kind, type, accuracy and age scores; -404 marks a missing score, which yields -1.
    public final int scorePoint(FusionCandiPoint fusionCandiPoint, long currentTimeMs) {
        int typeScore = -404;
        // Age in seconds from the location's timestamp to currentTimeMs: 2500 ms gives 2.5, and a
        // future timestamp gives a negative age.
        float timeDeltaExact = ((float) (currentTimeMs - fusionCandiPoint.location.getTime())) / 1000.0f;
        int accuracyScore = FusionCandiPoint.accuracyScore(fusionCandiPoint.getPointType(), fusionCandiPoint.location.getAccuracy());
        int ageScore = FusionCandiPoint.ageScore(fusionCandiPoint.getPointType(), timeDeltaExact);
        Integer kindScoreEntry = FusionCandiPoint.KIND_SCORES.get(fusionCandiPoint.getPointKind());
        int kindScore = kindScoreEntry != null ? kindScoreEntry.intValue() : -404;
        Integer typeScoreEntry = FusionCandiPoint.TYPE_SCORES.get(fusionCandiPoint.getPointType());
        if (typeScoreEntry != null) {
            typeScore = typeScoreEntry.intValue();
        }
        // The parts are kept in the order kind, type, accuracy, age, which is the scoreDetail that
        // onCandidatePoint logs.
        fusionCandiPoint.setScoreDetail(new int[]{kindScore, typeScore, accuracyScore, ageScore});
        // A valid total is clamped at 0, so the -1 for a missing part always ranks below any valid
        // point. Example: kind 10, type 5, accuracy -20 and age -5 sum to -10, which becomes 0.
        int max = (accuracyScore == -404 || ageScore == -404 || kindScore == -404 || typeScore == -404) ? -1 : Math.max(accuracyScore + ageScore + kindScore + typeScore, 0);
        if (max == -1) {
            StringBuilder message = new StringBuilder("SingleFusionRankerManager::scorePoint: SCORE NOT FOUND due to invalid ptype, score detail: ");
            message.append(fusionCandiPoint.getScoreDetail());
            message.append("; point info: ");
            message.append(fusionCandiPoint.getPointKind());
            message.append("#");
            message.append(fusionCandiPoint.getPointType());
            message.append("#");
            message.append(fusionCandiPoint.location.getAccuracy());
            message.append("#");
            message.append(timeDeltaExact);
            LogUtils.log(message.toString());
        }
        fusionCandiPoint.setScore(max);
        return fusionCandiPoint.getScore();
    }
}
