package unnamed;

/**
 * Evaluator根据动画进度计算属性的中间值。
 */
public interface Evaluator<T> {
    /**
     * 将动画进度转换成属性值。
     *
     * @param fraction   动画进度
     * @param startValue 属性的初始值
     * @param endValue   属性的目标值
     * @return 当前进度对应的中间属性值
     */
    T evaluate(float fraction, T startValue, T endValue);
}
