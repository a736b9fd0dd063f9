package com.vivo.game.account;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射工具类,用来简化反射实现
 */
public class ReflectionUtils {

	public static final String TAG = "MethodReflect";

	/**
	 * The cache is shared by all lookups and threads and is guarded by locking the map itself.
	 * Entries are never removed.
	 */
	public static final Map<String, Method> methodCache =
			new HashMap<String, Method>();

	/**
	 * <p>
	 * 获取方法,如果方法的类型声明为非共有类型,则会尝试在接口或父类中获取实现
	 * </p>
	 *
	 * @param method
	 *            需要获取的方法
	 * @return 获取到的方法,未找到可用则返回 null
	 */
	public static Method getAccessibleMethod(Method method) {
		// Methods rejected by AccessHelper.isAccessible give null without any further search.
		if (!AccessHelper.isAccessible(method)) {
			return null;
		} else {
			Class<?> methodDeclaringClass = method.getDeclaringClass();
			// If the declaring class is not public, the same name and parameter types are looked
			// up first through public interfaces, then through a public superclass.
			if (Modifier.isPublic(methodDeclaringClass.getModifiers())) {
				return method;
			} else {
				String methodName = method.getName();
				Class[] methodParameterTypes = method.getParameterTypes();
				Method ret = getMethodFromInterfaces(methodDeclaringClass,
						methodName, methodParameterTypes);
				if (ret == null) {
					ret = getMethodFromSuperclass(methodDeclaringClass,
							methodName, methodParameterTypes);
				}

				return ret;
			}
		}
	}

	/**
	 * <p>
	 * 从类的接口中获取特定名称和参数的方法
	 * </p>
	 *
	 * @param cls
	 *            需要在其接口中查找的类
	 * @param methodName
	 *            方法名称
	 * @param methodParameterTypes
	 *            方法参数类型
	 * @return 查找到的方法
	 */
	public static Method getMethodFromInterfaces(Class<?> cls,
												 String methodName, Class<?>... methodParameterTypes) {
		// This walks cls and each of its superclasses. For every public interface it tries a
		// direct declaration, then recurses into that interface's own superinterfaces. The first
		// match wins.
		for (Class<?> current = cls; current != null; ) {
			Class<?>[] ifs = current.getInterfaces();
			for (int i = 0; i < ifs.length; ++i) {
				// Non-public interfaces are skipped together with their superinterfaces.
				if (Modifier.isPublic(ifs[i].getModifiers())) {
					try {
						return ifs[i].getDeclaredMethod(methodName,
								methodParameterTypes);
					} catch (NoSuchMethodException e) {
						Method method = getMethodFromInterfaces(ifs[i],
								methodName, methodParameterTypes);
						if (method != null) {
							return method;
						}
					}
				}
			}

			current = current.getSuperclass();
		}

		return null;
	}

	public static String buildCacheKey(Class<?> cls, String methodName,
									   @Nullable Class<?>... argTypes) {
		StringBuilder sb = new StringBuilder();
		// Key example: String.valueOf(int) gives "class java.lang.String#valueOfint#". Null
		// entries in argTypes appear in the key as "null".
		sb.append(cls.toString()).append("#").append(methodName);

		// 加入参数参与key的构建
		if (argTypes != null && argTypes.length > 0) {
			for (Class<?> argT : argTypes) {
				sb.append(String.valueOf(argT)).append("#");
			}
		} else {
			// A null and an empty argTypes produce the same key, ending in the Void class name.
			sb.append(Void.class.toString());
		}

		return sb.toString();
	}

	/**
	 * <p>
	 * 从被重写的超类中获取方法
	 * </p>
	 *
	 * @param cls
	 *            查找方法的类
	 * @param methodName
	 *            方法名称
	 * @param methodParameterTypes
	 *            方法参数类型
	 * @return 找到的方法
	 */
	public static Method getMethodFromSuperclass(Class<?> cls, String methodName,
												 Class<?>... methodParameterTypes) {
		Class superclass;
		// Only the nearest public superclass is consulted. If it lacks the method, the search ends
		// with null instead of moving further up.
		for (Class<?> current = cls.getSuperclass(); current != null; current = superclass) {
			superclass = current.getSuperclass();
			if (Modifier.isPublic(current.getModifiers())) {
				try {
					return current.getMethod(methodName, methodParameterTypes);
				} catch (NoSuchMethodException e) {
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * <p>
	 * 获取一个方法对象,需要保证是可访问状态
	 * </p>
	 * <p>
	 * 如果该类中的方法声明是非共有的,则会尝试在接口或父类中查找可访问的为实现
	 * </p>
	 *
	 * @param cls
	 *            指定的类
	 * @param methodName
	 *            方法名称
	 * @param argTypes
	 *            方法参数类型
	 * @return 获取到的方法
	 */
	public static Method findAccessibleMethod(Class<?> cls, String methodName,
											  Class<?>... argTypes) {
		// Keys are shared with getAccessibleMethodOrThrow, so
		// whichever lookup stores a key first decides what later lookups with that key return.
		String key = buildCacheKey(cls, methodName, argTypes);
		Method methodFromCache;
		synchronized (methodCache) {
			methodFromCache = methodCache.get(key);
		}
		if (methodFromCache != null) {
			// Accessibility is restored on the shared Method object if it was cleared after
			// caching.
			if (!methodFromCache.isAccessible()) {
				methodFromCache.setAccessible(true);
			}
			return methodFromCache;
		}

		try {
			// An exact public match is tried first. Otherwise every public method of that name
			// whose parameters accept argTypes is scanned, and the most specific one is kept
			// (compareParameterTypes < 0).
			Method method1 = cls.getMethod(methodName, argTypes);
			AccessHelper.makeAccessible(method1);
			synchronized (methodCache) {
				methodCache.put(key, method1);
			}
			return method1;
		} catch (NoSuchMethodException e) {
			Method ret = null;
			Method[] methods = cls.getMethods();

			for (int i = 0; i < methods.length; ++i) {
				if (methods[i].getName().equals(methodName)
						&& AccessHelper.isAssignable(argTypes,
						methods[i].getParameterTypes(), true)) {
					Method prospect = getAccessibleMethod(methods[i]);
					if (prospect != null
							&& (ret == null
							|| AccessHelper.compareParameterTypes(
							prospect.getParameterTypes(),
							ret.getParameterTypes(), argTypes) < 0)) {
						ret = prospect;
					}
				}
			}

			if (ret != null) {
				AccessHelper.makeAccessible(ret);
			}

			synchronized (methodCache) {
				// A null result is stored as well, but a null read at the cache check counts as a
				// miss, so failed lookups repeat on every call.
				methodCache.put(key, ret);
			}
			return ret;
		}
	}

	/**
	 * <p>
	 * 获取指定名称和参数类型的方法,需要保证该方法可访问
	 * </p>
	 *
	 * @param cls
	 *            指定的类
	 * @param methodName
	 *            方法名称
	 * @param methodParameterTypes
	 *            方法的参数类型
	 * @return 获取到到类的方法
	 * @throws NoSuchMethodException
	 *             如果没有找到该方法
	 */
	public static Method getAccessibleMethodOrThrow(Class<?> cls,
													String methodName, Class<?>... methodParameterTypes)
			throws NoSuchMethodException {
		String key = buildCacheKey(cls, methodName, methodParameterTypes);
		Method method;
		synchronized (methodCache) {
			method = methodCache.get(key);
		}
		if (method != null) {
			if (!method.isAccessible()) {
				method.setAccessible(true);
			}
			return method;
		}

		Method method1 = null;

		// There is no assignable fallback here: a missing exact public method throws
		// NoSuchMethodException to the caller. If no accessible form exists, the result is null.
		method1 = cls.getMethod(methodName, methodParameterTypes);
		method1 = getAccessibleMethod(method1);

		synchronized (methodCache) {
			methodCache.put(key, method1);
		}
		return method1;
	}

	/**
	 * 直接获取指定名称的方法,无论是否是共有方法
	 *
	 * @param cls
	 *            指定的类
	 * @param methodName
	 *            方法名称
	 * @return 方法对象
	 */
	public static Method findDeclaredMethodByName(Class cls, String methodName) {
		String key = buildCacheKey(cls, methodName, null) + "#declared";
		Method methodFromCache;
		synchronized (methodCache) {
			methodFromCache = methodCache.get(key);
		}

		if (methodFromCache != null) {
			if (!methodFromCache.isAccessible()) {
				methodFromCache.setAccessible(true);
			}
			return methodFromCache;
		}

		// Only methods declared on cls itself are searched, and parameters are ignored. With
		// overloads, whichever getDeclaredMethods lists first is taken.
		Method[] methods = cls.getDeclaredMethods();
		for (Method method : methods) {
			if (TextUtils.equals(method.getName(), methodName)) {
				method.setAccessible(true);
				synchronized (methodCache) {
					methodCache.put(key, method);
				}
				return method;
			}
		}
		return null;

	}

	/**
	 * <p>
	 * 调用类中指定名称的方法
	 * </p>
	 *
	 * @param obj
	 *            拥有该方法的实例对象
	 * @param methodName
	 *            方法名称
	 * @param args
	 *            方法参数
	 * @param paramTypes
	 *            参数类型
	 * @return 方法的执行结果
	 * @throws NoSuchMethodException
	 *             如果没有找到指定的方法
	 * @throws IllegalAccessException
	 *             无访问权限
	 * @throws InvocationTargetException
	 *             被调用方法内部执行异常
	 */
	public static Object invokeMethod(Object obj, String methodName,
									  Object[] args, Class<?>[] paramTypes) {
		try {
			// Null arrays become empty, so a call with no arguments resolves under the no-argument
			// key.
			paramTypes = ArrayUtils.nullToEmpty(paramTypes);
			args = ArrayUtils.nullToEmpty(args);
			Method method = findAccessibleMethod(obj.getClass(),
					methodName, paramTypes);
			if (method == null) {
				throw new NoSuchMethodException(
						"No such accessible method: " + methodName
								+ "() on object: " + obj.getClass().getName());
			} else {
				// Every failure, checked exceptions included, leaves through rethrow unwrapped. A
				// failure inside the target arrives as the InvocationTargetException thrown by
				// invoke.
				return method.invoke(obj, args);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * <p>
	 * 静态调用类中指定名称的方法
	 * </p>
	 *
	 * @param clazz
	 *            拥有该方法的类
	 * @param methodName
	 *            方法名称
	 * @param args
	 *            方法参数
	 * @param paramTypes
	 *            参数类型
	 * @return 方法的执行结果
	 * @throws NoSuchMethodException
	 *             如果没有找到指定的方法
	 * @throws IllegalAccessException
	 *             无访问权限
	 * @throws InvocationTargetException
	 *             被调用方法内部执行异常
	 */
	public static Object invokeStaticMethod(Class clazz, String methodName,
											Object[] args, Class<?>[] paramTypes) {
		try {
			paramTypes = ArrayUtils.nullToEmpty(paramTypes);
			args = ArrayUtils.nullToEmpty(args);
			Method method = findAccessibleMethod(clazz,
					methodName, paramTypes);
			if (method == null) {
				throw new NoSuchMethodException(
						"No such accessible method: " + methodName
								+ "() on object: " + clazz.getName());
			} else {
				// A null receiver means the resolved method must be static, otherwise invoke
				// throws.
				return method.invoke(null, args);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * <p>
	 * 自动适配参数类型调用静态的方法
	 * </p>
	 * <p>
	 * 调用者需要保证参数类型适配,否则可能会找不到对应方法导致异常
	 * </p>
	 *
	 * @param clazz
	 *            拥有该方法的类
	 * @param methodName
	 *            方法名称
	 * @param args
	 *            方法参数
	 * @return 方法的执行结果
	 * @throws NoSuchMethodException
	 *             如果没有找到指定的方法
	 * @throws IllegalAccessException
	 *             无访问权限
	 * @throws InvocationTargetException
	 *             被调用方法内部执行异常
	 */
	public static Object invokeStaticMethod(Class clazz, String methodName, Object... args) {
		args = ArrayUtils.nullToEmpty(args);
		// Types come from the arguments' runtime classes, so a primitive parameter such as int is
		// only reached through the assignability scan in findAccessibleMethod.
		Class[] parameterTypes = ArrayUtils.toClass(args);
		return invokeStaticMethod(clazz, methodName, args, parameterTypes);
	}

	/**
	 * <p>
	 * 自动适配参数类型调用实例的方法
	 * </p>
	 * <p>
	 * 调用者需要保证参数类型适配,否则可能会找不到对应方法导致异常
	 * </p>
	 *
	 * @param obj
	 *            拥有该方法的实例
	 * @param methodName
	 *            方法名称
	 * @param args
	 *            方法参数
	 * @return 方法的执行结果
	 * @throws NoSuchMethodException
	 *             如果没有找到指定的方法
	 * @throws IllegalAccessException
	 *             无访问权限
	 * @throws InvocationTargetException
	 *             被调用方法内部执行异常
	 */
	public static Object invokeMethod(Object obj, String methodName, Object... args) {
		// 确保不为null
		args = ArrayUtils.nullToEmpty(args);
		Class[] parameterTypes = ArrayUtils.toClass(args);
		return invokeMethod(obj, methodName, args, parameterTypes);
	}

	/**
	 * 构造该类型的新实例，使用给定的构造函数参数
	 *
	 * @param cls
	 *            事例的类型
	 * @param args
	 *            构造函数的参数值
	 * @param parameterTypes
	 *            参数类
	 * @param <T>
	 *            实例类型
	 * @return 新的实例
	 * @throws NoSuchMethodException
	 *             如果没有找到可访问的构造函数
	 * @throws IllegalAccessException
	 *             如果实例化异常
	 * @throws InvocationTargetException
	 *             如果构造函数内部抛出异常
	 * @throws InstantiationException
	 *             如果这个类是抽象类
	 */
	public static <T> T newInstance(Class<T> cls, Object[] args,
									Class<?>[] parameterTypes) {
		try {
			args = ArrayUtils.nullToEmpty(args);
			Constructor<T> c = getAccessibleConstructor(cls,
					ArrayUtils.nullToEmpty(parameterTypes));
			if (c == null) {
				throw new NoSuchMethodException(
						"No such accessible constructor on object: " + cls.getName());
			}
			return c.newInstance(args);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * 构造该类型的新实例，使用给定的构造函数参数
	 * <p>
	 * 调用者需要保证参数类型适配,否则可能会找不到对应方法导致异常
	 *
	 * @param cls
	 *            事例的类型
	 * @param args
	 *            构造函数的参数值
	 * @param <T>
	 *            实例类型
	 * @return 新的实例
	 * @throws NoSuchMethodException
	 *             如果没有找到可访问的构造函数
	 * @throws IllegalAccessException
	 *             如果实例化异常
	 * @throws InvocationTargetException
	 *             如果构造函数内部抛出异常
	 * @throws InstantiationException
	 *             如果这个类是抽象类
	 */
	public static <T> T newInstance(Class<T> cls, Object... args) {
		// 确保不为null
		args = ArrayUtils.nullToEmpty(args);
		Class[] parameterTypes = ArrayUtils.toClass(args);
		return newInstance(cls, args, parameterTypes);
	}

	/**
	 * <p>
	 * 从一个类中获取可访问的构造函数
	 * </p>
	 *
	 * @param cls
	 *            构造函数所定义的类
	 * @param parameterTypes
	 *            构造函数参数类型
	 * @param <T>
	 *            实例类型
	 * @return 返回获取到的构造函数，如果没有找到或不易访问则返回null
	 */
	public static <T> Constructor<T> getAccessibleConstructor(Class<T> cls,
															  Class<?>... parameterTypes) {
		// A null class is rejected before any lookup.
		Preconditions3.checkArgument(cls != null, "class cannot be null");

		try {
			Constructor<T> ex = cls.getConstructor(parameterTypes);
			AccessHelper.makeAccessible(ex);
			return ex;
		} catch (NoSuchMethodException e) {
			Constructor result = null;
			Constructor<?>[] ctors = cls.getConstructors();

			for (Constructor ctor : ctors) {
				if (AccessHelper.isAssignable(parameterTypes, ctor.getParameterTypes(), true)) {
					// The same selection as for methods: only accessible candidates count, and the
					// most specific parameter list wins.
					Constructor candidate = getAccessibleConstructor((Constructor) ctor);
					if (candidate != null) {
						AccessHelper.makeAccessible(candidate);
						if (result == null || AccessHelper.compareParameterTypes(
								candidate.getParameterTypes(), result
										.getParameterTypes(), parameterTypes) < 0) {
							result = candidate;
						}
					}
				}
			}
			return result;
		}
	}

	/**
	 * <p>
	 * 将构造函数<code>ctor</code>转换为可访问的构造函数
	 * </p>
	 *
	 * @param ctor
	 *            要转换的构造函数
	 * @param <T>
	 *            实例类型
	 * @return 构造函数可访问且其所属类及外部类均为public时返回该构造函数,否则返回null
	 */
	public static <T> Constructor<T> getAccessibleConstructor(Constructor<T> ctor) {
		Preconditions3.checkArgument(ctor != null, "constructor cannot be null");
		return !AccessHelper.isAccessible(ctor) ? null :
				(!isAccessibleClass(ctor.getDeclaringClass()) ? null : ctor);
	}

	/**
	 * <p>
	 * 判断类是否是可访问的类
	 * </p>
	 *
	 * @param cls
	 *            要判断的类
	 * @return 如果是可访问的类则返回true
	 */
	public static boolean isAccessibleClass(Class<?> cls) {
		// Walks outward through enclosing classes. A public nested class inside a non-public outer
		// class counts as not accessible.
		while (cls != null) {
			if (!Modifier.isPublic(cls.getModifiers())) {
				return false;
			}
			cls = cls.getEnclosingClass();
		}

		return true;
	}

	/**
	 * Rethrows the given throwable without having to declare it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			final Throwable throwable) throws T {
		// The cast is erased, so the original throwable, checked or not, is thrown unchanged. The
		// return type only lets callers write "throw rethrow(...)".
		throw (T) throwable;
	}
}
