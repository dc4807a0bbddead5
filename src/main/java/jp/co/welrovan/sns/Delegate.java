/*
 * Callback interfaces whose one invoke method takes two arguments, one argument or none.
 */
package jp.co.welrovan.sns;

public class Delegate {
    public interface I2<T1, T2> {
        public void invoke(T1 t1, T2 t2);
    }

    public interface I1<T1> {
        public void invoke(T1 t1);
    }

    public interface Simple {
        public void invoke();
    }
}
