package com.common.walker.request;

import f.k0;

import i.i0.b;
import i.i0.d_2;
import i.i0.e_2;
import i.i0.l;

public interface MusicRequest {
    @e_2("/api/music/queryOne")
    i.d_2<k0> getCurrentMusicInfo();

    @l("/api/music/commitByAuth")
    @d_2
    i.d_2<k0> commitMusicAnswer(@b("id") int id, @b("answer") String answer, @b("task_id") int taskId, @b("task_type") int taskType);

    @l("/api/music/commit")
    @d_2
    i.d_2<k0> commitVisitorMusicAnswer(@b("id") int id, @b("answer") String answer, @b("task_id") int taskId, @b("task_type") int taskType);

    @l("/api/music/revive")
    @d_2
    i.d_2<k0> resetErrorMusic(@b("id") int id);
}
