/*
 * newEnv builds a new DevelopEnvironment on each call and returns it as the IEnvironment.
 */
package com.lantalio.atomenv;

import com.lantalio.atomenv.env.debug.DevelopEnvironment;

public final class EnvInit {

    /**
     * 产生开发环境
     */
    public static final IEnvironment newEnv() {
        return new DevelopEnvironment();
    }
}
