package cn.ixmelia.phone.around.config;

public class AroundConfig {
}
